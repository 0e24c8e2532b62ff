/*
 * Sets up a text-to-speech engine and speaks one fixed sentence on demand. onCreate calls
 * initshili, which takes the engine singleton, registers this activity as context and listener,
 * points it at text-model, speech-model and licence files under mpath, supplies credentials,
 * authorises and initialises it in MIX mode, then sets voice and audio parameters. bofang asks the
 * engine to speak; the listener callbacks do nothing.
 */
package com.cymevia.dtts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.cymevia.dtts.R;

import java.io.File;

public class YuYinActivity extends Activity implements
		SpeechSynthesizerListener {
	// 女声语音模型文件名
	private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
	// 男声语音模型文件名
	private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
	// 文本模型文件名
	private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
	// 授权文件名
	private static final String LICENSE_FILE_NAME = "temp_license";
	/**
	 * Directory prefix; each engine file path is built as mpath + "/" + file name.
	 */
	private String mpath;
	private SpeechSynthesizer speechSynthesizer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyin);
		initshili();
	}

	/**
	 * Creates the directory with any missing parents only if it does not exist; the mkdirs result
	 * is ignored.
	 */
	private void makeDir(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {

			file.mkdirs();
		}
	}

	/**
	 * The public void (View) signature is the form an XML onClick handler needs. speak returns a
	 * negative code on failure, and only that case is reported, to standard output.
	 */
	public void bofang(View v) {
		String text = "大家好我是张三,欢迎使用道听途说";
		int speak = speechSynthesizer.speak(text);
		if (speak < 0) {
			System.out.println("播放失败");
		}

	}

	private void initshili() {
		// 获取语音合成对象实例
		speechSynthesizer = SpeechSynthesizer.getInstance();

		// 设置 Context
		speechSynthesizer.setContext(this);
		// 设置语音合成状态监听器
		speechSynthesizer.setSpeechSynthesizerListener(this);

		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
				(mpath + "/" + TEXT_MODEL_NAME));
		speechSynthesizer
				.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
						(mpath + "/" + SPEECH_FEMALE_MODEL_NAME));
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE,
				mpath + "/" + LICENSE_FILE_NAME);

		// 设置appId,apiKey,secretKey
		speechSynthesizer.setAppId("your_app_id");
		speechSynthesizer.setApiKey("your_api_key", "your_secret_key");
		// 鉴权
		speechSynthesizer.auth(TtsMode.MIX);
		// 初始化合成引擎
		speechSynthesizer.initTts(TtsMode.MIX);
		// 合成参数
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");
		// Speed and pitch, like volume above, are passed as the string "5".
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,
				SpeechSynthesizer.SPEAKER_FEMALE);
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE,
				SpeechSynthesizer.AUDIO_ENCODE_AMR);
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
				SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85);

	}

	/**
	 * All seven callbacks are empty, so synthesis progress, completion and errors are not acted on
	 * here.
	 */
	@Override
	public void onSynthesizeStart(String utteranceId) {

	}

	@Override
	public void onSynthesizeDataArrived(String utteranceId, byte[] audioData,
			int progress) {

	}

	@Override
	public void onSynthesizeFinish(String utteranceId) {

	}

	@Override
	public void onSpeechStart(String utteranceId) {

	}

	@Override
	public void onSpeechProgressChanged(String utteranceId, int progress) {

	}

	@Override
	public void onSpeechFinish(String utteranceId) {

	}

	@Override
	public void onError(String utteranceId, SpeechError error) {

	}

}

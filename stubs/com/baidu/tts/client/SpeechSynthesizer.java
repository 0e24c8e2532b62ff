// Stand-in for the Baidu speech synthesis SDK (a renderer, not rebuilt here): the members the app calls.
// It produces no sound: speak() writes the text to the log (tag SpeechSynthesizer) and reports the
// synthesis and the speech, start to finish, to the listener on the main thread.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
	public static final String PARAM_TTS_LICENCE_FILE = "licence_file";
	public static final String PARAM_VOLUME = "volume";
	public static final String PARAM_SPEED = "speed";
	public static final String PARAM_PITCH = "pitch";
	public static final String PARAM_SPEAKER = "speaker";
	public static final String SPEAKER_FEMALE = "0";
	public static final String PARAM_AUDIO_ENCODE = "audio_encode";
	public static final String AUDIO_ENCODE_AMR = "amr";
	public static final String PARAM_AUDIO_RATE = "audio_rate";
	public static final String AUDIO_BITRATE_AMR_15K85 = "15k85";

	private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
	private final Map<String, String> params = new HashMap<>();
	private SpeechSynthesizerListener listener;
	private int utterances;

	public static SpeechSynthesizer getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public int setParam(String key, String value) {
		params.put(key, value);
		return 0;
	}

	public int setAppId(String appId) {
		return 0;
	}

	public int setApiKey(String apiKey, String secretKey) {
		return 0;
	}

	public void auth(TtsMode mode) {
	}

	public int initTts(TtsMode mode) {
		return 0;
	}

	public int speak(String text) {
		final String id = String.valueOf(utterances++);
		Log.i("SpeechSynthesizer", text);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSynthesizeStart(id);
				listener.onSynthesizeFinish(id);
				listener.onSpeechStart(id);
				listener.onSpeechFinish(id);
			}
		});
		return 0;
	}
}

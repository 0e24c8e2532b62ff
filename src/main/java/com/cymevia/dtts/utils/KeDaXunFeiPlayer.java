package com.cymevia.dtts.utils;

import android.content.Context;

import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

/**
 * 讯飞语音合成，播报路况文字
 */
public class KeDaXunFeiPlayer {
	private SynthesizerPlayer player;
	private SynthesizerPlayerListener listener;

	public KeDaXunFeiPlayer(Context context) {
		player = SynthesizerPlayer.createSynthesizerPlayer(context, "YOUR_IFLYTEK_APP_ID");
		player.setVoiceName("vivixiaoyan");
	}

	public SynthesizerPlayer getPlayer() {
		return player;
	}

	public void setSynthesizerPlayerListener(SynthesizerPlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * 播报传入的文字
	 */
	public void setPath(String text) {
		player.playText(text, "ent=vivi21,bft=5", listener);
	}
}

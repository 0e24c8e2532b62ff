// Stand-in for iflytek speech synthesis (a renderer, not rebuilt here): it produces no sound; it writes
// the text it "speaks" to the log (tag SynthesizerPlayer), is PLAYING for a time that grows with the
// text, and then reports the end to the listener on the main thread, as the real player does.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SynthesizerPlayer {
	public enum State { IDLE, PLAYING, PAUSED }

	private static final long MILLIS_PER_CHAR = 200;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private State state = State.IDLE;
	private SynthesizerPlayerListener listener;
	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			state = State.IDLE;
			if (listener != null) {
				listener.onEnd(null);
			}
		}
	};

	private SynthesizerPlayer() {
	}

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String appId) {
		return new SynthesizerPlayer();
	}

	public void setVoiceName(String voiceName) {
	}

	public void playText(String text, String params, SynthesizerPlayerListener listener) {
		handler.removeCallbacks(end);
		this.listener = listener;
		state = State.PLAYING;
		Log.i("SynthesizerPlayer", text);
		if (listener != null) {
			listener.onPlayBegin();
		}
		handler.postDelayed(end, MILLIS_PER_CHAR * text.length());
	}

	public void pause() {
		if (state == State.PLAYING) {
			handler.removeCallbacks(end);
			state = State.PAUSED;
			if (listener != null) {
				listener.onPlayPaused();
			}
		}
	}

	public State getState() {
		return state;
	}
}

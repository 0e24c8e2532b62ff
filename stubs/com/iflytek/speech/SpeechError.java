// Stand-in for iflytek speech synthesis (a renderer, not rebuilt here): only the members the app calls.
package com.iflytek.speech;

public class SpeechError {
	private final int code;

	public SpeechError(int code) {
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}

// Stand-in for iflytek speech synthesis (a renderer, not rebuilt here): only the members the app calls.
package com.iflytek.speech;

public interface SynthesizerPlayerListener {
	void onPlayBegin();

	void onPlayPaused();

	void onPlayResumed();

	void onPlayPercent(int percent, int beginPos, int endPos);

	void onEnd(SpeechError error);

	void onBufferPercent(int percent, int beginPos, int endPos);
}

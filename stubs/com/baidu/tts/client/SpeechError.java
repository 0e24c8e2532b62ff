// Stand-in for the Baidu speech synthesis SDK (a renderer, not rebuilt here): the members the app calls.
package com.baidu.tts.client;

public class SpeechError {
	public int code;
	public String description;
}

// Stand-in for the Baidu speech synthesis SDK (a renderer, not rebuilt here): the members the app calls.
package com.baidu.tts.client;

public enum TtsMode {
	ONLINE, OFFLINE, MIX
}

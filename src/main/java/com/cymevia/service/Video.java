/*
 * Declares native AAC streaming methods backed by the sffstreamer library, which the static block
 * loads on class initialization.
 */
package com.cymevia.service;

public class Video
{

	static {
		System.loadLibrary("sffstreamer");
	}

	public native int streamAAcSetFrame();

	public native int streamAAcDataEnd();

	public native int streamAAcInit(String send_addr, int send_port,
			int send_stream_id);

	public native int streamAAcCleanMem();

	public native int streamAAcTest(byte[] data, int dsize);

}

package com.cymevia.dtts;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's microphone as AudioRecord reads it: silence, in whole frames, as fast as it is recorded (16-bit stereo at 44.1 kHz). */
@Implements(AudioRecord.class)
public class LineIn {

	@Implementation
	protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
		return 4096;
	}

	@Implementation
	protected int native_start(int syncEvent, int sessionId) {
		return AudioRecord.SUCCESS;
	}

	@Implementation
	protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) throws InterruptedException {
		Thread.sleep(size * 1000L / 176400);
		return size;
	}
}

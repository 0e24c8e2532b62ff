/*
 * Shadows MediaRecorder so that stopping a recording writes the fixed bytes of VOICE to the output
 * path, letting tests compare what the app sends with a known file.
 */
package com.cymevia.dtts;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The phone's microphone: a recording writes VOICE to the recorder's output file. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	public static final byte[] VOICE = new byte[200];

	static {
		for (int i = 0; i < VOICE.length; i++) {
			// The cast wraps values above 127: 128 becomes -128 and 199 becomes -57.
			VOICE[i] = (byte) i;
		}
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		try {
			Files.write(Paths.get(getOutputPath()), VOICE);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}

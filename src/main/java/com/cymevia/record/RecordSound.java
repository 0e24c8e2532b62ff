/*
 * Contract for a sound recorder that writes to a file path.
 */
package com.cymevia.record;

public interface RecordSound {
	void ready(String soundPath);
	void start();
	void stop() throws IllegalStateException;
	void deleteOldFile();
	double getAmplitude();
	long checkData();
}

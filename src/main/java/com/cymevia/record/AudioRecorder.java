/*
 * Records microphone audio as AMR narrowband into a given file path through MediaRecorder. Call
 * ready before each start, because stop releases the recorder; isRecording stops start and stop
 * from acting twice and gates amplitude reads.
 */
package com.cymevia.record;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder implements RecordSound{
	private MediaRecorder mMediaRecorder;
	private String mSoundPath;
    private boolean isRecording=false;
	public void ready(String soundPath) {
		this.mSoundPath = soundPath;
		mMediaRecorder=new MediaRecorder();
		mMediaRecorder.setOutputFile(mSoundPath);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}
	public void start() {
		try {
			if(!isRecording){
				// If prepare or start throws, the error is only printed and isRecording stays
				// false, so stop and getAmplitude treat the recorder as idle.
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				isRecording=true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stop() throws IllegalStateException {
		if(isRecording){
			try {
				mMediaRecorder.stop();
			} finally {
				mMediaRecorder.release();
				isRecording=false;
			}
		}
		
	}

	public void deleteOldFile() {
		File file=new File(mSoundPath);
        // The file is deleted only when the virtual machine exits, not immediately.
        file.deleteOnExit();
	}

	public double getAmplitude() {
		if (isRecording&&mMediaRecorder!=null) {
			// Returns the peak amplitude since the previous call, or 0 whenever not recording.
			return mMediaRecorder.getMaxAmplitude();
		} else {
			return 0;
		}
	}
	public long checkData() {
		File file=new File(mSoundPath);
		System.out.println("文件的大小：：：；"+file.length());
		// Returns 0 if the file does not exist.
		return file.length();
	}

}

/*
 * Implements RecordSound with MediaRecorder, writing AMR narrowband audio from the microphone to a
 * given path. Calls must follow the order ready, start, stop: ready builds a fresh recorder, start
 * prepares and starts it once, and stop stops and releases it, after which ready must run again.
 * isRecording gates start, stop and getAmplitude.
 */
package com.cymevia.dtts.record;

import android.media.MediaRecorder;

import com.cymevia.dtts.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/** 录音 */
public class AudioRecorder implements RecordSound {

	private MediaRecorder mMediaRecorder;

	private String mSoundPath;
	private boolean isRecording = false;

	@Override
	public void ready(String soundPath) {
			// 每一次录音之前创建，在停止之后消毁,因为在stop()后必须调用reset（）,reset（）后就要调用setaudiosource():
			LogUtil.ZPL("mMediaRecorder ready ");
			mSoundPath = soundPath;
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setOutputFile(mSoundPath);
			// 设置录音的音频源
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置录音的音频格式
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 设置音频的编码
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 注意：此处Recorder对象不能使用“单例模式”或“公用变量”,因为会出现IllegalStateException异常
	}

	@Override
	public void start() {
		try {
			// If prepare or start throws, isRecording stays false, so a later stop does nothing
			// and getAmplitude returns 0.
			if (!isRecording) {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				isRecording = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void stop() throws IllegalStateException {
		if (isRecording) {
			try {
				mMediaRecorder.stop();
			} finally {
				// release runs even when stop throws, and that exception still reaches the caller.
				mMediaRecorder.release();
				isRecording = false;
			}
		}
	}

	@Override
	public void deleteOldFile() {
		File file = new File(mSoundPath);
		file.delete();
	}

	@Override
	public double getAmplitude() {
		if (isRecording&&mMediaRecorder!=null) {
			return (mMediaRecorder.getMaxAmplitude());
		} else
			return 0;
	}

	/**
	 * 返回录音文件的大小
	 */
	@Override
	public long checkData() {
		File file = new File(mSoundPath);
		System.out.println("文件的大小：：：；"+file.length());
		// File.length returns 0 when the file does not exist.
		return file.length();
	}

}

package com.cymevia.dtts.record;

/**
 * Per recording the order is ready, start, stop, then checkData or deleteOldFile on the same path.
 */
public interface RecordSound {
	/** 
	 * 准备录音 
	 */  
	void ready(String soundPath);
	/** 
	 * 开始录音 
	 */  
	void start();
	/** 
	 * 停止录音 
	 * @throws IllegalStateException 
	 */  
	void stop() throws IllegalStateException;
	/** 
	 * 删除失败后的无用录音 
	 */  
	void deleteOldFile();
	/** 
	 * 返回振幅的高低，用于声音的变化效果处理 
	 *  
	 * @return 无用消息忽略，否则返回振幅 
	 */  
	double getAmplitude();
	/** 
	 * 返回录音文件的长度 
	 *  
	 *  
	 * @return 返回录音文件的长度 
	 */  
	long checkData();
}

/*
 * When installed as an uncaught-exception handler, this prints the throwable's stack trace into an
 * in-memory stream and turns it into text. It then appends that text to a dated log file under the
 * external storage directory and ends the process with System.exit(0). The directory and file name
 * are fixed when the handler object is built.
 */
package com.cymevia.dtts.exception;

import android.os.Environment;

import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.MyDateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class CrashMessage implements Thread.UncaughtExceptionHandler{
	private String DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dtts/log/";
	/**
	 * NAME is computed once, when the object is constructed, so every crash handled by this
	 * instance appends to the same file even after the date changes.
	 */
	private String NAME =MyDateUtil.getCurrentDateString()+".txt";
	/**
	 * 当程序发生未捕获错误的时候
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.ZPL("程序挂掉了");
		//获取为捕获错误的详细信息
		String msg = null;
		PrintStream ps = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			//获取数据
			ex.printStackTrace(ps);
			
			byte[] bs = baos.toByteArray();
			//转换数据位字符串
			 msg = new String(bs);
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(ps!=null){
					ps.close();
				}
				if(baos!=null){
					baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		//写入到文件夹
		writeErrorLog(msg);
		
		System.exit(0);
		//杀死程序
		
	}

	private void writeErrorLog(String msg) {
		LogUtil.ZPL("错误信息::\n"+msg);
		File file = new File(DIR);
		if(!file.exists()){
			file.mkdirs();
		}
		File log = new File(file, NAME);
		try {
			FileOutputStream fos = new FileOutputStream(log, true);
			fos.write(msg.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
}

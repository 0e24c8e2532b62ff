/*
 * Reads an InputStream to its end in 512-byte chunks and decodes the bytes as UTF-8, returning
 * null after printing the trace if an IOException occurs.
 */
package com.cymevia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	  public static String convertStream2Str(InputStream in){
	    //将in流中的数据转换为字符串，并且返回
	    //读取in流中的数据，将读取到的数据拼接起来
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    String result = null;
	    //读取in中的数据
	    byte[] buf = new byte[512];
	    try {
	      int len = -1;
	      while((len = in.read(buf))!=-1){
	        //利用baos来拼接收到的数据
	        baos.write(buf, 0, len);
	      }
	      // Decoding happens once, after all bytes are gathered, so a character split across two
	      // reads still decodes correctly.
	      result = new String(baos.toByteArray(),"UTF-8");

	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    return result;
	  }

	}

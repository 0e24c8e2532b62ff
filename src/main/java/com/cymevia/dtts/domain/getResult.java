/*
 * Public fields for a reply's success flag and message text.
 */
package com.cymevia.dtts.domain;

/**
 * 旧版服务器的通用应答
 */
public class getResult {
	public boolean flag;
	public String msg;
}

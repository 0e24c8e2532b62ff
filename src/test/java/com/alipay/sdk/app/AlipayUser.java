package com.alipay.sdk.app;

/** A test's Alipay user, who pays (9000) or backs out (6001, as the stand-in answers by itself). */
public class AlipayUser {
	public static void pays(boolean pays) {
		PayTask.result = pays ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

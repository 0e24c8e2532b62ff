package com.tencent.mm.sdk.openapi;

/** A test's WeChat user, who pays (errCode 0) or does not (-1, as the stand-in answers by itself). */
public class WeChatUser {
	public static void pays(boolean pays) {
		WXAPIFactory.payResult = pays ? 0 : -1;
	}
}

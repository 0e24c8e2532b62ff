// Stand-in for the WeChat SDK (share, sign-in and pay services, not rebuilt here): the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}

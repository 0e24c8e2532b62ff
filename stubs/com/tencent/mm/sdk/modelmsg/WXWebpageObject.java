// Stand-in for the WeChat SDK (share, sign-in and pay services, not rebuilt here): the members the app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}

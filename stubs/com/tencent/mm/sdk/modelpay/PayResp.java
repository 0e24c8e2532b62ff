// Stand-in for the WeChat SDK (share, sign-in and pay services, not rebuilt here): the members the app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	/** The type of a pay response. */
	public static final int TYPE = 5;

	@Override
	public int getType() {
		return TYPE;
	}
}

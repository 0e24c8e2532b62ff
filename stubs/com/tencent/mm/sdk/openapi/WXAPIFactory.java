// Stand-in for the WeChat SDK (share, sign-in and pay services, not rebuilt here): the members the app calls.
// A share request is accepted and written to the log (tag IWXAPI). A pay request answers unpaid: the
// app's WXPayEntryActivity is started with an error result (errCode -1), as WeChat itself would start it
// after a failed payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	static final String ERR_CODE = "wxapi_errcode";
	static int payResult = -1;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0x22000001;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req share = (SendMessageToWX.Req) req;
					Log.i("IWXAPI", "share to " + (share.scene == SendMessageToWX.Req.WXSceneSession ? "session" : "timeline") + ": " + share.message.title);
				}
				if (req instanceof PayReq) {
					Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					intent.putExtra(ERR_CODE, payResult).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

/*
 * Starts a WeChat payment for one order id. pay checks that the installed WeChat supports payment,
 * registers the app, and asks the server for prepay parameters for the order. When the reply has
 * no retcode, the parameters are copied into a PayReq and sent to WeChat, and the outcome comes
 * back through the SDK's response callback.
 */
package com.cymevia.dtts.wxapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONObject;

public class WXpay {
private String orderId;
private Context context;
private IWXAPI api; 
/**
 * context must be an Activity if payment is unsupported, because that branch casts it.
 */
public WXpay(Context context,String orderid){
	this.context=context;
	this.orderId=orderid;
}
public void pay(){
	api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
	// 0x22000001: 支持微信支付的最低版本
	boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
   		if(!isPaySupported){
   			// The cast throws ClassCastException when context is not an Activity.
   			Myutils.showToast((Activity) context,"您的手机不支持微信支付");
   		}else{//支持微信支付
   			api.registerApp("YOUR_WECHAT_APP_ID");
   			String payUrl="http://api.radio-app.example/apiradio/ar/wxprepay?orderID="+orderId;
   			Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();
            HttpUtils.get(payUrl, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					// Failures are only logged; the user sees nothing beyond the earlier toast.
					LogUtil.ZPLIntentFauil(statusCode, responseString+"获得的订单失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					LogUtil.ZPL("获得订单的结果成功"+result);
					JSONObject json = null;
					try{
						LogUtil.ZPL(result);
						json = new JSONObject(result);
						Log.i("devlog", json.toString());
						if(json != null){
							// A retcode key marks a server-side error, which is reported with
							// retmsg; otherwise every key read below must be present, since
							// getString throws JSONException on a missing one and control lands in
							// the catch.
							if(!json.has("retcode") ){
								PayReq req = new PayReq();
								req.appId = json.getString("appid");
								req.partnerId = json.getString("partnerid");
								req.prepayId = json.getString("prepayid");
								req.nonceStr = json.getString("noncestr");
								req.timeStamp = json.getString("timestamp");
								req.packageValue = json.getString("package");
								req.sign = json.getString("sign");
								// extData is a fixed string carried with the request.
								req.extData			= "app data";
								Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT).show();
								api.sendReq(req);
							}else{
								Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
								Toast.makeText(context, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
							}
						}
					}catch(Exception e){
						Log.e("PAY_GET", "异常："+e.getMessage());
						Toast.makeText(context, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				
				}
            	
			});
            
   		}		
}
}

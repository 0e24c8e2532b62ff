/*
 * When created, this screen shows its layout and posts a four-field login form to a fixed
 * endpoint. The response body, or the failure status, is only logged. Nothing on screen changes
 * with the result.
 */
package com.cymevia.dtts;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;

import org.apache.http.Header;

public class testactivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.texact);
		
		RequestParams params=new RequestParams();
		params.put("email", "user@mail.example");
		params.put("password", "PASSWORD_PLACEHOLDER");
		//用来推送消息的
		params.put("push_notification_id", "abdfd");
		params.put("lang", "jp");
		/**
		 * 开始访问网络
		 */
		String url="http://internal-api.example/api/v1/user_login";
		// HttpUtils sends the params as a POST; neither callback touches the view, so the reply
		// can only be seen in the log output.
		HttpUtils.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.ZPL(responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}
		});
	}

}

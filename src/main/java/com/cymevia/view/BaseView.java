/*
 * Base for a screen part bound to a Context: subclasses build their View in initView and fill it
 * in initData, and sendUrl issues a GET through a fresh xUtils HttpUtils that reports to callBack.
 */
package com.cymevia.view;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseView {
	
	protected Context ctx;
	public BaseView(Context ctx){
		this.ctx=ctx;
	}
	public abstract  View initView();
	
	public abstract void initData();
	
	public void sendUrl(String url,RequestCallBack<? extends Object> callBack){
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,url, null, callBack);
	}
	
	
}

package com.cymevia.dtts.zhifubaoapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.cymevia.dtts.activity.FenXiangActivity;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

/**
 * 支付宝支付：成功时发出cn.cymevia.zhifu广播并打开分享页
 */
public class ZhifubaoPay {
	private Activity activity;
	private String tradeNo;
	private String subject;
	private String body;
	private String totalPrice;

	public ZhifubaoPay(Activity activity, String tradeNo, String subject, String body, String totalPrice) {
		this.activity = activity;
		this.tradeNo = tradeNo;
		this.subject = subject;
		this.body = body;
		this.totalPrice = totalPrice;
	}

	public void payMoney() {
		final String orderInfo = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + Uri.encode(subject) + "\"&body=\""
				+ Uri.encode(body) + "\"&total_fee=\"" + totalPrice + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.ZPL("支付宝支付结果::" + result);
						if (result.contains("resultStatus={9000}")) {
							activity.sendBroadcast(new Intent("cn.cymevia.zhifu"));
							activity.startActivity(new Intent(activity, FenXiangActivity.class));
						} else {
							Myutils.showToast(activity, "支付失败");
						}
					}
				});
			}
		}).start();
	}
}

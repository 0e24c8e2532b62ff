// Stand-in for the Alipay SDK (billing, not rebuilt here): every payment answers unpaid, as a user who
// backs out of the cashier (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	static String result = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return result;
	}
}

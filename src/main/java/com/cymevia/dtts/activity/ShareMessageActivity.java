/*
 * Reuses the gift screen with its share row shown. The share button leads on to address entry when
 * type is 3 and otherwise closes; every other click goes to the parent.
 */
package com.cymevia.dtts.activity;

import android.os.Bundle;
import android.view.View;

import com.cymevia.dtts.R;

/**
 * 新用户中奖：显示奖品和分享按钮，type为3时再去填写地址
 */
public class ShareMessageActivity extends GiftActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.ll_fengxiang).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_fenxiang) {
			super.onClick(v);
		} else if (type == 3) {
			loadAddress();
		} else {
			finish();
		}
	}
}

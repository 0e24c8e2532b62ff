/*
 * Shows the about screen: the version label reads the app name, a space, then the version name
 * from Myutils, and the back button closes the screen.
 */
package com.cymevia.dtts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.utils.Myutils;

/**
 * 关于软件
 */
public class GuanyuRuanjian extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyu);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + Myutils.getAppVersionName(this));
		findViewById(R.id.ib_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

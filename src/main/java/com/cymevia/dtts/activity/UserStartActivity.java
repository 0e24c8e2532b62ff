/*
 * Hosts the login and registration screens as two fragments in one frame. Switching hides one
 * fragment and shows the other, so neither is recreated. Back returns RESULT_CANCELED to the
 * caller, and Umeng analytics sessions follow onResume and onPause.
 */
package com.cymevia.dtts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.cymevia.dtts.R;
import com.cymevia.dtts.fragment.LogInFragment;
import com.cymevia.dtts.fragment.RegisterFragment;
import com.cymevia.dtts.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆注册界面
 */
public class UserStartActivity extends FragmentActivity{
	private RegisterFragment registerFragment;
	private LogInFragment logInFragment;
	private FrameLayout fl_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userstart);
		fl_layout=(FrameLayout)findViewById(R.id.frament_layout);
		initView();
		
	}

	private void initView() {
		// 重建时沿用已恢复的两个Fragment
		logInFragment=(LogInFragment) getSupportFragmentManager().findFragmentByTag("login");
		registerFragment=(RegisterFragment) getSupportFragmentManager().findFragmentByTag("register");
		if (logInFragment != null && registerFragment != null) {
			return;
		}
		logInFragment=new LogInFragment();
		registerFragment=new RegisterFragment();
		getSupportFragmentManager().beginTransaction().
			add(R.id.frament_layout, logInFragment, "login").
			add(R.id.frament_layout, registerFragment, "register").
			hide(registerFragment).
			show(logInFragment).
			commitAllowingStateLoss();
		
	}
	/**
	 * 切换Fragment
	 * @param position
	 */
	public void SwitchFragment(int position) {
		// Position 1 shows login and 2 shows registration. Any other value begins a transaction
		// but never commits it, so nothing changes.
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		if (position == 1) {
			fm.hide(registerFragment).
			show(logInFragment).commitAllowingStateLoss();
		} else if (position == 2) {
			fm.hide(logInFragment).
			show(registerFragment).commitAllowingStateLoss();
		}
	}
	@Override
	public void onBackPressed() {
		LogUtil.ZPL("回退返回");
		// The caller gets RESULT_CANCELED with extra "statue"="fail" whenever the user backs out.
		Intent intent = new Intent();
		intent.putExtra("statue", "fail");
		setResult(Activity.RESULT_CANCELED, intent);
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

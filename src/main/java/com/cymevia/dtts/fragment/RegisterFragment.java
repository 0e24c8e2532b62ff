/*
 * Reuses the login form and flow, changing only the layout, the register URL and the status
 * reported to the caller.
 */
package com.cymevia.dtts.fragment;

import com.cymevia.dtts.R;

/**
 * 注册页：字段和登录相同，成功后同样保存登录信息
 */
public class RegisterFragment extends LogInFragment {

	@Override
	protected int getLayout() {
		return R.layout.fragment_register;
	}

	@Override
	protected String getUrl() {
		return "http://api.station.example/apiradio/ar/register";
	}

	@Override
	protected String getStatue() {
		return "register_success";
	}
}

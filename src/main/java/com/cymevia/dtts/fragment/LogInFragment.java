/*
 * Runs the plate-number and password login form and serves as the base of the register screen,
 * through three overridable hooks for layout, URL and result status. A submit hashes the password
 * with MD5, posts it with the last known location and the device id, and parses the reply with
 * Gson. On msg 200 it saves the session to shared preferences, sets the global connection fields,
 * passes the saved device topic and the user's topic to Connect, and finishes the host with
 * RESULT_OK and the status string.
 */
package com.cymevia.dtts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.UserStartActivity;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.Register;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Md5Utils;
import com.cymevia.dtts.utils.Myutils;

import org.apache.http.Header;

/**
 * 登录页
 */
public class LogInFragment extends Fragment implements View.OnClickListener {
	private EditText et_platenum;
	private EditText et_password;

	/**
	 * The register screen overrides these three hooks; the values here are the login defaults.
	 */
	protected int getLayout() {
		return R.layout.fragment_login;
	}

	protected String getUrl() {
		return "http://api.station.example/apiradio/ar/autoLogin";
	}

	protected String getStatue() {
		return "login_success";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(), container, false);
		et_platenum = (EditText) view.findViewById(R.id.et_platenum);
		et_password = (EditText) view.findViewById(R.id.et_password);
		view.findViewById(R.id.bt_sure).setOnClickListener(this);
		view.findViewById(R.id.tv_switch).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_switch) {
			((UserStartActivity) getActivity()).SwitchFragment(this instanceof RegisterFragment ? 1 : 2);
			return;
		}
		final String plate = et_platenum.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(plate) || TextUtils.isEmpty(password)) {
			Myutils.showToast(getActivity(), "车牌号和密码不能为空");
			return;
		}
		// Only the MD5 digest is sent and saved; plate and md5 are final so the callback can reuse
		// them.
		final String md5 = Md5Utils.encryptMd5(password);
		RequestParams params = new RequestParams();
		params.add("plateNumber", plate);
		params.add("password", md5);
		// Before the first location fix, both coordinates come from the empty BDLocation held by
		// MyApplication.
		params.add("lng", String.valueOf(MyApplication.getBDLocation().getLongitude()));
		params.add("lat", String.valueOf(MyApplication.getBDLocation().getLatitude()));
		params.add("deviceID", LianjieBianLiang.deviceId);
		HttpUtils.post(getUrl(), params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				Myutils.showToast(getActivity(), "连接超时");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Register register = new Gson().fromJson(responseString, Register.class);
				// Every msg other than 200 is reported as a wrong plate or password.
				if (register.getMsg() != 200) {
					Myutils.showToast(getActivity(), "车牌号或密码错误");
					return;
				}
				// The auto-login value joins plate and digest with '#': plate A1 with digest d is
				// saved as "A1#d".
				success(plate + "#" + md5, register.getObj());
			}
		});
	}

	/**
	 * 保存登录信息，订阅个人频道，返回结果
	 */
	private void success(String zidongdenglu, Register.RegisterMessage obj) {
		SharedPreferences sp = getActivity().getSharedPreferences("spname", Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are stored before the screen closes below.
		sp.edit().putBoolean("ISLOGIN", true).putString("USERID", obj.getUserID())
				.putString("PersonId", obj.getPersonTopic()).putString("ZIDONGDENGLUMESSAGE", zidongdenglu)
				.putString("HeaderPath", obj.getHeaderPath()).commit();
		LianjieBianLiang.id = obj.getUserID();
		LianjieBianLiang.MyTopic = obj.getPersonTopic();
		LianjieBianLiang.ISyanZhengDengLU = true;
		// With no Connect instance, the topic switch is skipped and only the saved fields change.
		if (Connect.getInstance() != null) {
			// The saved PersonDeviceTopic goes to subQuitChannel, or an empty name when none was
			// stored; the user's own topic then goes to subEnterChannel with 1.
			Connect.getInstance().subQuitChannel(sp.getString("PersonDeviceTopic", ""));
			Connect.getInstance().subEnterChannel(obj.getPersonTopic(), 1);
		}
		Intent intent = new Intent();
		// The status string lets the caller tell a login from a registration.
		intent.putExtra("statue", getStatue());
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}

/*
 * Base for the app's fragments: onCreateView caches the host activity and shared preferences and
 * delegates the layout to initView, and onActivityCreated then calls initData, so subclasses can
 * use mActivity and their views there. checkLogin signs in again in the background with the saved
 * login, updates the global login state and the message channel subscriptions, and reports the
 * outcome to subclasses through ThenToDo or NoNetWorkToDo. mActivity is cleared in onDestroy,
 * which is why the success callback checks it before using the activity.
 */
package com.cymevia.dtts.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.activity.UserStartActivity;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.Register;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.DialogUtils;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	private ProgressDialog dialog;
	private SharedPreferences sp;
	/**
	 * Request code passed when UserStartActivity is started because the saved login was rejected.
	 */
	public static final int BaseFragmentRequestCode = 4578;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		sp = mActivity.getSharedPreferences("spname", Context.MODE_PRIVATE);
		return initView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	protected void initData() {

	}

	protected abstract void refreshData();

	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public void onDestroy() {
		super.onDestroy();
		// Cleared so that late HTTP callbacks can tell the fragment is gone.
		mActivity = null;
	}

	protected void checkLogin() {
		dialog = DialogUtils.MyProgressDialog(mActivity, "正在校验用户身份");
		dialog.show();
		String zidongdengluMessage = sp.getString("ZIDONGDENGLUMESSAGE", "");
		// The saved value must hold an ID and a password joined by '#', e.g. "A1#pw" gives ID "A1"
		// and password "pw"; without a '#' the [1] index throws.
		String zidongdengluID = zidongdengluMessage.split("#")[0];
		String zidongdengluPW = zidongdengluMessage.split("#")[1];
		double longitude = MyApplication.getBDLocation().getLongitude();
		double latitude = MyApplication.getBDLocation().getLatitude();
		RequestParams param = new RequestParams();
		param.add("plateNumber", zidongdengluID);
		param.add("password", zidongdengluPW);
		param.add("lng", String.valueOf(longitude));
		param.add("lat", String.valueOf(latitude));
		param.add("deviceID", LianjieBianLiang.deviceId);
		if (HttpUtils.isNetworkConnected(mActivity)) {
			HttpUtils.post("http://api.radio.example/apiradio/ar/autoLogin", param, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					LogUtil.ZPLIntentFauil(statusCode, responseString);
					dialog.dismiss();

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LogUtil.ZPL("自动登录成功::" + responseString);
					dialog.dismiss();
					if (mActivity == null) return;
					try {
						JSONObject jsResponse = new JSONObject(responseString);
						// Any msg other than 200 counts as a rejected login and sends the user to
						// sign in again.
						if (jsResponse.getInt("msg") != 200)
						{
							Myutils.showToast(mActivity, "你的密码已过期请重新登录");
							Intent intent = new Intent(mActivity, UserStartActivity.class);
							startActivityForResult(intent, BaseFragmentRequestCode);

						} else {
							
							LianjieBianLiang.ISyanZhengDengLU = true;
							// 解析Gson
							Gson gson = new Gson();
							Register register = gson.fromJson(responseString, Register.class);

							sp.edit().putString("HeaderPath", register.getObj().getHeaderPath()).commit();
							// The user ID goes into the shared LianjieBianLiang.id, which other
							// fragments read when they build requests.
							String userID = register.getObj().getUserID();
							LianjieBianLiang.id = userID;
							// 退出设备频道
							String myDeviceTp = sp.getString("PersonDeviceTopic", "");
							// Leaves the device topic before joining the personal topic; both
							// topics are read from preferences.
							Connect.getInstance().subQuitChannel(myDeviceTp);
							// 订阅个人频道
							String topic = sp.getString("PersonId", "");
							LogUtil.ZPL("切换的个人topic::" + topic);
							Connect.getInstance().subEnterChannel(topic, 1);
							
							// Runs only after a 200 response; an HTTP failure just closes the
							// dialog and calls neither hook.
							ThenToDo();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			Myutils.showToast(mActivity, "没有网络");
			dialog.dismiss();
			NoNetWorkToDo();
		}

	}

	/**
	 * 有网络校验成功之后做什么
	 */
	protected void ThenToDo() {
		
	}
	
	/**
	 * 没有网络时做什么
	 */
	protected void NoNetWorkToDo() {
		
	}
	

}

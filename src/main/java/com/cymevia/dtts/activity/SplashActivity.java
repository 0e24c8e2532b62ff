/*
 * Runs the app's launch screen, which starts the road-condition and playback services, shows a
 * splash image with a three-second zoom and then runs a chain of network steps before opening the
 * main screen. The chain goes: device registration (or the cached registration code), then the
 * loading call that supplies topic, host and port, then the version check, then an optional
 * auto-login, and finally the Connect service and MainActivityWithFragment. Each step starts the
 * next only from its own success path, so the order is fixed. State passes between steps through
 * the private preferences file "spname" and the static fields of LianjieBianLiang.
 */
package com.cymevia.dtts.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.db.CacheDbDao;
import com.cymevia.dtts.model.Loading;
import com.cymevia.dtts.model.Register;
import com.cymevia.dtts.model.Version;
import com.cymevia.dtts.model.YinShiZhuCE;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.service.PlayService;
import com.cymevia.dtts.service.RoadConditionService;
import com.cymevia.dtts.utils.DownLoadApp;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 程序启动界面
 **/
public class SplashActivity extends BaseAcitivty {
	private ImageView iv_start;
	private CacheDbDao cacheDbDao;
	/**
	 * Private preferences that hold the registration code, personal topic, cached loading JSON,
	 * login flag, saved credentials and header path across launches.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.ZPL("SplashActivity:::onCreate");
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Window features must be requested before any content is set, so the no-title and
		// fullscreen calls come ahead of setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		cacheDbDao = CacheDbDao.getInstance(this);
		sp = getSharedPreferences("spname", Context.MODE_PRIVATE);
		iv_start = (ImageView) findViewById(R.id.iv_start);
		// Both services are started here, before the animation, so they run whether or not the
		// later network steps succeed.
		Intent roadConditionService = new Intent(SplashActivity.this,
				RoadConditionService.class);
		startService(roadConditionService);
		// 开启播放服务
		Intent playservice = new Intent(SplashActivity.this, PlayService.class);
		startService(playservice);
		initImage();
	}

	/**
	 * 初始化开屏广告图片
	 */
	private void initImage() {
		File filesDir = getFilesDir();
		// A start.jpg in the app's private files directory replaces the bundled splash image;
		// without that file the packaged mipmap is shown.
		File file = new File(filesDir, "start.jpg");
		if (file.exists()) {
			String path = file.getAbsolutePath();
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			iv_start.setImageBitmap(bitmap);
		} else {
			iv_start.setImageResource(R.mipmap.start);
		}
		// 设置一个放大动画
		ScaleAnimation anim = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置动画时间
		anim.setDuration(3000);
		// 设置保持动画状态
		anim.setFillAfter(true);
		// The image scales from 1.0 to 1.2 about its centre over 3000 ms and stays enlarged; the
		// whole startup chain is triggered from onAnimationEnd, so the splash lasts at least three
		// seconds.
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束时获取注册码
				String ma = sp.getString("yinshima", "");
				// An empty code means the device has never registered. Registration needs a
				// network; offline, only a toast appears and the flow stops on the splash screen.
				if (TextUtils.isEmpty(ma)) {
					//是否有网络链接
					if (HttpUtils.isNetworkConnected(SplashActivity.this)) {
						// 自动注册设备
						String url = "http://api.station.example/apiradio/ar/autoRegister?deviceCode="
								+ MyApplication.getImei() + "&deviceType=android";
						
						
						// The device IMEI goes in the query string; the JSON reply is parsed into
						// YinShiZhuCE, whose device ID and personal topic are persisted and copied
						// into the static fields.
						HttpUtils.get(url,
								new TextHttpResponseHandler() {
									@Override
									public void onFailure(int statusCode,
											Header[] headers, String responseString,
											Throwable throwable) {
										LogUtil.ZPLIntentFauil(statusCode, responseString);
										Myutils.showToast(SplashActivity.this, "连接超时");
									}

									@Override
									public void onSuccess(int statusCode, Header[] headers,
											String responseString) {
										LogUtil.ZPL("获取注册码成功::" + responseString);
										Gson gson=new Gson();
										YinShiZhuCE zhuCE=gson.fromJson(responseString, YinShiZhuCE.class);
										// 本地存储设备id
										sp.edit().putString("yinshima",
												zhuCE.getObj().getDeviceID())
												.commit();
										//存储CNS订阅主题
										sp.edit().putString("PersonDeviceTopic",
												zhuCE.getObj().getPersonTopic()).commit();
										// The device ID fills both id and deviceId; a later
										// successful auto-login replaces id with the user ID,
										// while deviceId keeps the device ID.
										LianjieBianLiang.id=zhuCE.getObj().getDeviceID();
										LianjieBianLiang.deviceId=zhuCE.getObj().getDeviceID();
										LianjieBianLiang.MyTopic=zhuCE.getObj().getPersonTopic();
										// The loading step starts only after the registration
										// values are stored, so later steps can rely on them.
										getLoading();
									}
								});
					} else {
						Myutils.showToast(SplashActivity.this, "没有网络");
					}

				} else {
					LogUtil.ZPL("设备的识别码::" + MyApplication.getImei()
							+ ",获得的注册吗::" + ma);
					// On a cached launch the topic is read back from preferences, and the saved
					// code is used as both id and deviceId.
					LianjieBianLiang.MyTopic=sp.getString("PersonDeviceTopic", "");
					//只要无论登录还是设备识别码订阅都是一样的
					LianjieBianLiang.id = ma;
					LianjieBianLiang.deviceId = ma;
					LogUtil.ZPL("PersonTopic:::" + LianjieBianLiang.MyTopic);
					getLoading();

				}
			}
		});
		iv_start.startAnimation(anim);

	}

	
	/**
	 * Gets the connection settings. Online, the loading response is fetched, cached and parsed;
	 * offline, the cached copy from an earlier launch is used. Offline with no cache, it shows a
	 * toast and returns, leaving the user on the splash screen.
	 */
	private void getLoading() {
		if(HttpUtils.isNetworkConnected(this)){
			// 第一步获取cns信息
			String loadingurl = "http://api.station.example/apiradio/ar/loading";
			HttpUtils.get(loadingurl,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString, Throwable throwable) {
							LogUtil.ZPLIntentFauil(statusCode, responseString);
							Myutils.showToast( SplashActivity.this,
									"连接超时");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// The raw response is stored before it is parsed so that a later
							// offline launch can rebuild the same settings.
							sp.edit().putString("loading", responseString).commit();
							initLoading(responseString);
							// This calls the private no-argument startActivity below (the version
							// check), not Activity.startActivity(Intent).
							startActivity();
						}
					});
		}else{
			String loadingjson = sp.getString("loading", "");
			if (TextUtils.isEmpty(loadingjson)) {
				// 没有保存过的连接信息，无法离线进入
				Myutils.showToast(SplashActivity.this, "没有网络");
				return;
			}
			initLoading(loadingjson);
			Toast.makeText(SplashActivity.this, "没有网络连接！", Toast.LENGTH_LONG).show();
			startActivity();
		}
		
		
	}
	/**
	 * Parses the loading JSON into Loading and copies the public topic and the CNS host and port
	 * into static fields that code outside this class reads.
	 */
	private void initLoading(String loadingjson) {
		LogUtil.ZPL("联网成功获取的loading值::" + loadingjson);
		// 解析获取的值
		Gson gson=new Gson();
		Loading loading = gson.fromJson(loadingjson,Loading.class);		
		LianjieBianLiang.publicTpic=loading.getObj().getPublicTopic();
		LianjieBianLiang.subIp=loading.getObj().getCNSHost();
		LianjieBianLiang.subPort=loading.getObj().getCNSPort();
	}

	/**
	 * Sends the current version name to checkVersion. If the request itself fails, launch
	 * continues through startmain, so a failed check never blocks entry.
	 */
	private void startActivity() {
		// 校验版本号，判断是否需要强制升级
		String url="http://api.station.example/apiradio/ar/checkVersion?version="+Myutils.getAppVersionName(this);
		HttpUtils.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				startmain();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.ZPL( responseString);
				paseVersionJson(responseString);
			}
		});

	}

	private void paseVersionJson(String jsonstring) {
		// 解析json值
		Gson gson=new Gson();
		final Version version =gson.fromJson(jsonstring, Version.class);	
		// A null obj means no update applies. Type "force" requires a download, and any other type
		// continues normally.
		if (version.getObj()==null) {
			startmain();
		} else {
			if (version.getObj().getType().equals("force")) {
				// On Wi-Fi the download starts at once behind a progress dialog that cannot be
				// dismissed. Off Wi-Fi the user is asked first, and "取消" only closes the dialog.
				// Neither branch calls startmain, so the flow does not continue to the main
				// screen.
				if (HttpUtils.isWifiActive(this)) {
					final ProgressDialog progressDialog = new ProgressDialog(
							this);
					progressDialog.setMessage("您的版本过低正在更新请稍后");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
					DownLoadApp downLoadApp = new DownLoadApp(
							SplashActivity.this, version.getObj().getUrl());
					downLoadApp.downloadApk();
				} else {
					new AlertDialog.Builder(SplashActivity.this)
							.setTitle("提示")
							.setMessage("您的版本过低需要更新但\\n您处于非WiFi状态是否继续下载")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											DownLoadApp downLoadApp = new DownLoadApp(
													SplashActivity.this,
													version.getObj().getUrl());
											downLoadApp.downloadApk();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				}
			} else {
				// 非强制更新
				startmain();
			}

		}
	}

	private void startmain() {
		// When ISLOGIN is set, the saved ZIDONGDENGLUMESSAGE holds "plate#password". For example,
		// "A123#pw" splits into plate "A123" and password "pw", which are posted with the current
		// location and deviceID.
		boolean islogin = sp.getBoolean("ISLOGIN",
				false);
		if (islogin) {
			String autologin = sp.getString(
					"ZIDONGDENGLUMESSAGE", "");
			String[] split = autologin.split("#");
			String plateNumber = split[0];
			String password = split[1];
			double longitude = MyApplication.getBDLocation()
					.getLongitude();
			double latitude = MyApplication.getBDLocation().getLatitude();
			RequestParams params = new RequestParams();
			params.add("plateNumber", plateNumber);
			params.add("password", password);
			params.add("lng", String.valueOf(longitude));
			params.add("lat", String.valueOf(latitude));
			params.add("deviceID", LianjieBianLiang.deviceId);
			HttpUtils.post("http://api.station.example/apiradio/ar/autoLogin", params, 
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtil.ZPLIntentFauil(statusCode, responseString);
							// 网络连接失败也进入主页面
							startMainActivity();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LogUtil.ZPL("自动登陆的校验结果::" + responseString);
							Gson gson=new Gson();
							Register register=gson.fromJson(responseString, Register.class);
							// Only msg 200 marks the login as verified, saves the header path,
							// switches id to the user ID and takes the topic from the PersonId
							// preference. Any other code clears the flag, and the main screen
							// opens in both cases.
							if (register.getMsg()==200) {
								LianjieBianLiang.ISyanZhengDengLU=true;
								sp.edit().putString("HeaderPath",
										register.getObj().getHeaderPath()).commit();
								LianjieBianLiang.id=register.getObj().getUserID();
								String topic=sp.getString("PersonId", "");
								LianjieBianLiang.MyTopic=topic;
							}else{
								LianjieBianLiang.ISyanZhengDengLU=false;
							}
							startMainActivity();
						}
					});
		} else {
			// 如果没有进行登录。
			startMainActivity();
		}
	}

	/**
	 * Starts the Connect service and the main screen, then finishes this activity so Back from the
	 * main screen does not return to the splash.
	 */
	private void startMainActivity() {
		// 启动连接服务
		Intent connect = new Intent(SplashActivity.this, Connect.class);
		startService(connect);
		Intent intent = new Intent(SplashActivity.this,
				MainActivityWithFragment.class);
		startActivity(intent);
		// 开始动画是淡进动画，结束动画为淡出
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/**
	 * Deletes any existing file, then writes the bytes in full. An IOException is printed and not
	 * rethrown, so callers cannot tell whether the write succeeded.
	 */
	public void saveImage(File file, byte[] bytes) {
		try {
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(bytes);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The remaining lifecycle overrides only log their transitions after calling super.
		super.onDestroy();
		LogUtil.ZPL("SplashActivity:::onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.ZPL("SplashActivity:::onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.ZPL("SplashActivity:::onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.ZPL("SplashActivity:::onRestart");
	}
}

/*
 * An account settings screen that lets the user log in, change the avatar and password, check for
 * an app update, and open the feedback and about screens. The static flag
 * LianjieBianLiang.ISyanZhengDengLU decides whether the login row or the password and avatar area
 * is shown, and the login result updates that flag. The avatar flow runs from a chooser dialog to
 * the gallery or camera, then the system crop screen, a saved file, a multipart upload, and
 * finally the stored HeaderPath shown on the button. A password change sends both passwords
 * through Md5Utils and, on success, rewrites the stored auto-login string. The private "spname"
 * preferences hold the login data and the avatar path that these steps share.
 */
package com.cymevia.dtts.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.Register;
import com.cymevia.dtts.model.Version;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.DownLoadApp;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Md5Utils;
import com.cymevia.dtts.utils.MyFileUtil;
import com.cymevia.dtts.utils.Myutils;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseAcitivty implements View.OnClickListener {

	/* 用来标识请求照相功能的activity */
	private static final int REQUESTCODE_TAKE = 1;
	/* 用来标识请求gallery的activity */
	private static final int REQUESTCODE_PICK = 0;
	/* 用来标识请求裁剪图片后的activity */
	private static final int REQUESTCODE_CUTTING = 2;
	/**
	 * Request codes are 0 for gallery, 1 for camera, 2 for crop and 3 for login; onActivityResult
	 * switches on them, so they must stay distinct.
	 */
	private static final int REQUESTCODE_LOGIN = 3;
	private RelativeLayout rl_jianchagenxin;
	private RelativeLayout rl_yijianfankui;
	private RelativeLayout rl_guanyu;
	private RelativeLayout rl_mimaxiugai;
	private TextView title;
	private ImageButton ib_touxiang;
	private EditText et_yushimima;
	private EditText et_xinmima;
	private TextView tv_save;
	private ImageView iv_genxin;
	private Animation genxinAnimation;
	private ImageButton ib_fanhui;
	private LinearLayout ll_dengluzhuce;
	private SharedPreferences sp;
	private ImageLoader imageLoader;
	/* 头像文件 */
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
	/**
	 * Held in a field because pasePasswordJson stores it after the asynchronous reply; a second
	 * save before the first reply arrives replaces it.
	 */
	private String MD5password;
	private String MD5yuansimima;
	/**
	 * Set by setPicToView from MyFileUtil.saveFile and read by uploadPhoto to build the upload
	 * file.
	 */
	private String urlpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state, the whole process is killed instead of
		// restoring this screen.
		if (savedInstanceState != null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		setContentView(R.layout.activity_setting);
		imageLoader = new ImageLoader(SettingActivity.this);
		// Keys read here include ISLOGIN, ZIDONGDENGLUMESSAGE ("plate#password"), HeaderPath,
		// PersonDeviceTopic and PersonId.
		sp = getSharedPreferences("spname", Context.MODE_PRIVATE);
		findview();
		initAnimation();
		verifyidentity();
	}

	/**
	 * When the static flag is true, the login row is hidden, the password area is shown and the
	 * avatar is loaded. When it is false, the login row is shown and the password area hidden in
	 * every case; the ISLOGIN preference only decides whether the expiry message is logged.
	 */
	private void verifyidentity() {
		boolean islogin = sp.getBoolean("ISLOGIN", false);
		if (!LianjieBianLiang.ISyanZhengDengLU) {
			if (islogin) {
				if (LianjieBianLiang.ISyanZhengDengLU) {
					ll_dengluzhuce.setVisibility(View.GONE);
					rl_mimaxiugai.setVisibility(View.VISIBLE);
					initdata();
				} else {
					LogUtil.ZPL("您的密码已经过期请您重新登陆");
					ll_dengluzhuce.setVisibility(View.VISIBLE);
					rl_mimaxiugai.setVisibility(View.GONE);
				}
			} else {
				ll_dengluzhuce.setVisibility(View.VISIBLE);
				rl_mimaxiugai.setVisibility(View.GONE);
			}
		} else {
			ll_dengluzhuce.setVisibility(View.GONE);
			rl_mimaxiugai.setVisibility(View.VISIBLE);
			initdata();
		}
	}

	/**
	 * The stored auto-login string is split on '#', so "ABC123#hash" gives plateNumber "ABC123"
	 * and password "hash". An empty or '#'-less string yields a single element, and split[1] then
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private void checkistrue() {
		String zidongdenglumessage = sp.getString("ZIDONGDENGLUMESSAGE", "");
		String[] split = zidongdenglumessage.split("#");
		// The current coordinates from MyApplication.getBDLocation are sent with the login as
		// text.
		double longitude = MyApplication.getBDLocation().getLongitude();
		double latitude = MyApplication.getBDLocation().getLatitude();
		RequestParams params = new RequestParams();
		params.add("plateNumber", split[0]);
		params.add("password", split[1]);
		params.add("lng", String.valueOf(longitude));
		params.add("lat", String.valueOf(latitude));
		params.add("deviceID", LianjieBianLiang.deviceId);

		if (HttpUtils.isNetworkConnected(SettingActivity.this)) {
			HttpUtils.post("http://api.audioapp.example/apiradio/ar/autoLogin", params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String s,
								Throwable throwable) {
							LogUtil.ZPLIntentFauil(statusCode, s);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String s) {
							LogUtil.ZPL(s);
							try {
								JSONObject jo = new JSONObject(s);
								// A "msg" of 200 means success; any other code shows the
								// expired-password toast and switches back to the login row.
								if (jo.getInt("msg") == 200) {
									LianjieBianLiang.ISyanZhengDengLU = true;
									ll_dengluzhuce.setVisibility(View.GONE);
									rl_mimaxiugai
											.setVisibility(View.VISIBLE);
									Gson gson = new Gson();
									Register register = gson.fromJson(s,
											Register.class);
									// The user id saved here is what save and uploadPhoto send as
									// userID.
									LianjieBianLiang.id = register.getObj().getUserID();

									// The device topic is quit before the personal topic stored
									// under PersonId is entered through Connect.
									String myDeviceTp = sp.getString(
											"PersonDeviceTopic", "");
									// 退群
									Connect.getInstance().subQuitChannel(
											myDeviceTp);
									// 加群
									String topic = sp.getString("PersonId", "");
									Connect.getInstance().subEnterChannel(
											topic, 1);
									initdata();

								} else {
									Myutils.showToast(SettingActivity.this,
											"您的密码已经过期请重新登录");
									LianjieBianLiang.ISyanZhengDengLU = false;
									ll_dengluzhuce
											.setVisibility(View.VISIBLE);
									rl_mimaxiugai
											.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								// A malformed reply is only printed, and the visible rows stay as
								// they were.
								e.printStackTrace();
							}
						}
					});
		} else {
			Myutils.showToast(SettingActivity.this, "没有网络");
		}
	}

	private void initdata() {
		String HeaderPath = sp.getString("HeaderPath", "");
		imageLoader.DisplayImage("http://img.audioapp.example/" + HeaderPath,
				ib_touxiang);
	}

	/**
	 * Spins the update icon while a version check runs; loaddata's failure callback and
	 * paseVersionJson clear it.
	 */
	private void initAnimation() {
		genxinAnimation = AnimationUtils.loadAnimation(SettingActivity.this,
				R.anim.tween_genxin);
	}

	private void findview() {
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.accountsettings);
		ib_touxiang = (ImageButton) findViewById(R.id.ib_touxiang);
		et_yushimima = (EditText) findViewById(R.id.et_yushimima);
		et_xinmima = (EditText) findViewById(R.id.et_xinmima);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_genxin = (ImageView) findViewById(R.id.iv_genxin);
		ib_fanhui = (ImageButton) findViewById(R.id.ib_fanhui);
		ll_dengluzhuce = (LinearLayout) findViewById(R.id.ll_dengluzhuce);
		rl_mimaxiugai = (RelativeLayout) findViewById(R.id.rl_mimaxiugai);
		rl_yijianfankui = (RelativeLayout) findViewById(R.id.rl_yijianfankui);
		rl_jianchagenxin = (RelativeLayout) findViewById(R.id.rl_jianchagenxin);
		rl_guanyu = (RelativeLayout) findViewById(R.id.rl_guanyu);
		rl_guanyu.setOnClickListener(this);
		rl_jianchagenxin.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		ib_fanhui.setOnClickListener(this);
		rl_yijianfankui.setOnClickListener(this);
		ll_dengluzhuce.setOnClickListener(this);
		// The save button is visible only while the old-password field has text; edits to the
		// new-password field do not change it.
		et_yushimima.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					tv_save.setVisibility(View.GONE);
				} else {
					tv_save.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ib_touxiang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_fanhui:
			onBackPressed();
			break;
		case R.id.ib_touxiang:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SettingActivity.this);
			// Item index 0 is the gallery and 1 is the camera, which matches the "which" values
			// checked below.
			builder.setItems(new String[] { "相册", "拍照" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, REQUESTCODE_PICK);
							} else if (which == 1) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the full photo to avatarImage.jpg at the
								// external storage root, and the REQUESTCODE_TAKE result reads the
								// same path, so both must use IMAGE_FILE_NAME.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
										.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
								startActivityForResult(intent,
										REQUESTCODE_TAKE);
							}
						}
					});
			builder.show();
			break;
		case R.id.ll_dengluzhuce:
			Intent intent = new Intent(SettingActivity.this,
					UserStartActivity.class);
			// The login screen answers through REQUESTCODE_LOGIN with a "statue" extra.
			startActivityForResult(intent, REQUESTCODE_LOGIN);
			break;
		case R.id.rl_jianchagenxin:
			// The animation starts before the request and is stopped in both response paths.
			iv_genxin.startAnimation(genxinAnimation);
			loaddata();
			break;
		case R.id.rl_yijianfankui:
			Intent intent2 = new Intent(SettingActivity.this,
					FeedbackActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_guanyu:
			Intent intent3 = new Intent(SettingActivity.this,
					GuanyuRuanjian.class);
			startActivity(intent3);
			break;
		case R.id.tv_save:
			save();
			break;
		}
	}

	private void loaddata() {
		// The installed version name is appended as the version query parameter so the server can
		// compare it.
		String url = "http://api.audioapp.example/apiradio/ar/checkVersion" + "?version="
				+ Myutils.getAppVersionName(SettingActivity.this);
		HttpUtils.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String s, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, s);
				iv_genxin.clearAnimation();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String s) {
				LogUtil.ZPL(s);
				paseVersionJson(s);
			}
		});
	}

	private void paseVersionJson(String s) {
		Gson gson = new Gson();
		final Version version = gson.fromJson(s, Version.class);

		// A non-null obj means an update is offered and its info becomes the dialog text; a null
		// obj shows the up-to-date toast.
		if (version.getObj() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SettingActivity.this);
			builder.setTitle("更新提醒");
			builder.setMessage(version.getObj().getInfo());
			builder.setNegativeButton("暂不更新",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setPositiveButton("更新",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On Wi-Fi the download starts at once; otherwise a second dialog asks
							// before DownLoadApp fetches the same URL.
							if (HttpUtils.isWifiActive(SettingActivity.this)) {
								new DownLoadApp(SettingActivity.this, version
										.getObj().getUrl()).downloadApk();
							} else {
								new AlertDialog.Builder(SettingActivity.this)
										.setTitle("提示")
										.setMessage("您当前处于非WiFi状态是否继续下载")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														new DownLoadApp(
																SettingActivity.this,
																version.getObj()
																		.getUrl())
																.downloadApk();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}
						}
					});
			builder.show();
		} else {
			Myutils.showToast(SettingActivity.this, "已经是最高版本不需要更新");
		}
		// Runs after either branch, so the icon stops spinning whether or not an update was found.
		iv_genxin.clearAnimation();
	}

	private void save() {
		String yushimima = et_yushimima.getText().toString().trim();
		String xinmima = et_xinmima.getText().toString().trim();
		// Both values are trimmed before hashing and the empty check, so input made only of spaces
		// counts as empty.
		MD5password = Md5Utils.encryptMd5(xinmima);
		MD5yuansimima = Md5Utils.encryptMd5(yushimima);
		if (TextUtils.isEmpty(yushimima) || TextUtils.isEmpty(xinmima)) {
			Myutils.showToast(SettingActivity.this, "您输入密码不能为空");
		} else {
			// userID is the id saved by a successful auto-login; both passwords go out as Md5Utils
			// values in the query string.
			String url = "http://api.audioapp.example/apiradio/ar/setPassword" + "?userID=" + LianjieBianLiang.id
					+ "&password=" + MD5password + "&oldpassword="
					+ MD5yuansimima;
			HttpUtils.get(url, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String s, Throwable throwable) {
					LogUtil.ZPLIntentFauil(statusCode, s);

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String s) {
					LogUtil.ZPL(s);
					pasePasswordJson(s);
				}
			});
		}
	}

	private void pasePasswordJson(String s) {
		try {
			JSONObject jo = new JSONObject(s);
			if (jo.getInt("msg") == 200) {
				Myutils.showToast(SettingActivity.this, "修改成功");
				String zidongdenglumessage = sp.getString(
						"ZIDONGDENGLUMESSAGE", "");
				String[] split = zidongdenglumessage.split("#");
				// Keeps the plate part and swaps in the new hash, so "ABC123#old" becomes
				// "ABC123#" plus MD5password; commit writes it synchronously.
				String messagetoSP = split[0] + "#" + MD5password;
				sp.edit().putString("ZIDONGDENGLUMESSAGE", messagetoSP)
						.commit();
			} else {
				Myutils.showToast(SettingActivity.this, "修改失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Myutils.showToast(SettingActivity.this, "修改失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_PICK:// 直接从相册获取
			try {
				// Cancelling the gallery returns null data, and the resulting NullPointerException
				// is caught, so nothing further happens.
				startPhotoZoom(data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case REQUESTCODE_TAKE:// 调用相机拍照
			// A cancelled capture leaves no usable photo, so cropping is skipped.
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/" + IMAGE_FILE_NAME);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case REQUESTCODE_CUTTING:// 取得裁剪后的图片

			// A cancelled crop returns null data and is ignored.
			if (data != null) {

				setPicToView(data);
			}

			break;
		case REQUESTCODE_LOGIN:
			// "fail" clears the flag; "login_success" or "register_success" sets it, shows the
			// password area and loads the avatar; any other value changes nothing.
			String statue = data.getStringExtra("statue");
			if (statue.equals("fail")) {
				LogUtil.ZPL("等路注册失败");
				LianjieBianLiang.ISyanZhengDengLU = false;
			} else if (statue.equals("login_success")
					|| statue.equals("register_success")) {
				LogUtil.ZPL("登录注册成功");
				LianjieBianLiang.ISyanZhengDengLU = true;
				ll_dengluzhuce.setVisibility(View.GONE);
				rl_mimaxiugai.setVisibility(View.VISIBLE);
				initdata();
			}
		}
	}

	private void startPhotoZoom(Uri uri) {
		// 调用系统自带的图片裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The cropped bitmap is saved as temphead.jpg, and its path is kept for the upload.
			urlpath = MyFileUtil.saveFile(this, "temphead.jpg", photo);
			// 后台上传服务端
			uploadPhoto();
		}
	}

	private void uploadPhoto() {
		try {
			RequestParams params = new RequestParams();
			// The multipart request carries the userID and the image file; a missing file makes
			// put throw FileNotFoundException, so nothing is sent.
			params.put("userID", LianjieBianLiang.id);
			params.put("file", new File(urlpath));
			HttpUtils.post("http://api.audioapp.example/apiradio/ar/setHeaderPath", params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, String s,
								Throwable throwable) {
							LogUtil.ZPLIntentFauil(statusCode, s);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String s) {
							LogUtil.ZPL(s);
							Gson gson = new Gson();
							Register register = gson.fromJson(s,
									Register.class);
							// A reply with an obj updates the stored HeaderPath and redraws the
							// button; otherwise the old avatar remains.
							if (register.getObj() != null) {
								sp.edit()
										.putString(
												"HeaderPath",
												register.getObj()
														.getHeaderPath())
										.commit();
								imageLoader.DisplayImage(
										"http://img.audioapp.example/"
												+ register.getObj()
														.getHeaderPath(),
										ib_touxiang);
							}

						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Result code 800 is always set before the activity finishes, for the caller to check.
		setResult(800, null);
		super.onBackPressed();
	}
}

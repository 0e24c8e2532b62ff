/*
 * Builds a profile panel that shows the stored plate number, phone and avatar, plus three counters
 * loaded from the server. `initView` inflates the layout and binds the annotated fields through
 * xUtils `ViewUtils`. It then wires each row either to open an activity or to show a no-permission
 * toast. `initData` must run after `initView`, because it writes into those injected views: it
 * reads the plate number from the "config" preferences, looks up the local user row, fills the
 * header and then calls `checkData`. `checkData` posts the car id, and its callback hides the
 * three progress bars and shows either the counts or a failure text.
 */
package com.cymevia.view;

import com.cymevia.dtts.view.CircleImg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.GeRenActivity;
import com.cymevia.dtts.activity.GuanyuRuanjian;
import com.cymevia.dtts.activity.YijianActivity;
import com.cymevia.dtts.domain.UserInfo;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;

import db.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * `ctx`, `initView` and `initData` come from `BaseView`, which this panel extends.
 */
public class SheZhiView extends BaseView {
	private SharedPreferences sp;
	@ViewInject(R.id.progress1)
	private ProgressBar progress1;
	@ViewInject(R.id.progress2)
	private ProgressBar progress2;
	@ViewInject(R.id.progress3)
	private ProgressBar progress3;
	
	@ViewInject(R.id.count_fenshi)
	private TextView count_fensi;
	@ViewInject(R.id.count_zan)
	private TextView count_zan;
	@ViewInject(R.id.count_zhibo)
	private TextView count_zhibo;
	@ViewInject(R.id.platenum)
	private TextView plateNum;
	@ViewInject(R.id.touxiang)
	private CircleImg touxiang;
	private ImageLoader mImageLoader;
	@ViewInject(R.id.xiugaizhiliao)
	private LinearLayout xiugaiziliao;
	@ViewInject(R.id.guanyuwomen)
	private LinearLayout guanyu;
	@ViewInject(R.id.duihuan)
	private LinearLayout shangcheng;
	@ViewInject(R.id.ruanjianfenxiang)
	private LinearLayout fenxiang;
	@ViewInject(R.id.yijianfankui)
	private LinearLayout yijian;
	@ViewInject(R.id.phone)
	private TextView phone;
	private String carId;
	private UserDao mUserDao;
	public SheZhiView(Context ctx) {
		super(ctx);
	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.activity_shezhi, null);
		// Injection has to come before the listener calls below, because the annotated fields stay
		// null until it fills them.
		ViewUtils.inject(this, view);
		xiugaiziliao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ctx,GeRenActivity.class);
				ctx.startActivity(intent);
			}
		});
		shangcheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row and the share row below only show the same toast and never navigate.
				MyUtil.showToast((Activity) ctx, "您暂时没有权限");
			}

		});
		fenxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyUtil.showToast((Activity) ctx, "您暂时没有权限");
			}

		});
		yijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,YijianActivity.class);
				ctx.startActivity(intent);
			}

		});
		guanyu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,GuanyuRuanjian.class);
				ctx.startActivity(intent);
			}

		});
		return view;
	}

	@Override
	public void initData() {
		mUserDao = UserDao.getInstance(ctx);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		mImageLoader = new ImageLoader(ctx);
		// With no saved plate number, the lookup below runs with an empty string.
		String plateNum = sp.getString(MyContants.plateNum, "");
		// The user row is read by position: index 2 is the phone, 4 the avatar path and 3 the car
		// id. `getUserByPlatenum` is called once for each value.
		String phonenum =mUserDao.getUserByPlatenum(plateNum).get(2);
		String userpath = mUserDao.getUserByPlatenum(plateNum).get(4);
		// The avatar URL is the image host followed by the stored relative path.
		mImageLoader.DisplayImage("http://img.carapp.example/"+userpath, touxiang);
		carId =mUserDao.getUserByPlatenum(plateNum).get(3);
		// `this.` is required here because the local `plateNum` string shadows the `TextView`
		// field.
		this.plateNum.setText(plateNum);
		phone.setText(phonenum);
		// Must follow the `carId` assignment above, since the request body is built from it.
		checkData();
	}

	private void checkData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The same id goes in both keys. For `carId` "12" the body holds "carId":"12" and
			// "qCarId":"12".
			jsonObject.put("carId", carId);
			jsonObject.put("qCarId", carId);
		} catch (JSONException e) {
			System.out.println("字符串拼接异常");
			e.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::" + content);
		RequestParams params = new RequestParams();
		// The whole JSON text travels as one form field named "query".
		params.addBodyParameter("query", content);

		HttpUtils http = new HttpUtils();
		String url = "http://api.carapp.example/ums/userController/getUserInfo.html";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("获得的数据结果:::" + responseInfo.result);
				String result = responseInfo.result;
				UserInfo parseUserInfo = JsonUtils.paseUserInfo(result);

				// The spinners are hidden before the null check, so they stop even when parsing
				// yields nothing; the counters then stay hidden.
				progress1.setVisibility(View.GONE);
				progress2.setVisibility(View.GONE);
				progress3.setVisibility(View.GONE);
				if (parseUserInfo == null || parseUserInfo.obj == null) {
					return;
				}
				count_fensi.setVisibility(View.VISIBLE);

				// Appending "" turns each numeric count into text for the `TextView`.
				count_fensi.setText(parseUserInfo.obj.concernMeCount + "");

				count_zan.setVisibility(View.VISIBLE);
				count_zan.setText(parseUserInfo.obj.praises + "");

				count_zhibo.setVisibility(View.VISIBLE);
				count_zhibo.setText(parseUserInfo.obj.channelCount + "");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure all three counters become visible with the same failure
				// text in place of numbers.
				progress1.setVisibility(View.GONE);
				progress2.setVisibility(View.GONE);
				progress3.setVisibility(View.GONE);
				count_fensi.setVisibility(View.VISIBLE);
				count_zan.setVisibility(View.VISIBLE);
				count_zhibo.setVisibility(View.VISIBLE);

				count_fensi.setText("获取失败");
				count_zan.setText("获取失败");
				count_zhibo.setText("获取失败");

			}
		});
	}

}

/*
 * Submits a free-text suggestion to a remote endpoint and updates the screen from the reply.
 * onCreate inflates the layout, injects the annotated views and resolves carId once from the plate
 * number saved in the "config" preferences. A tap on the submit row runs uploadmessage, which
 * packs the text, two device identifiers, carId and a device-type constant into one JSON string
 * and POSTs it; the success callback hands the body to praseResult. A tap on yijian_ib closes the
 * screen.
 */
package com.cymevia.dtts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.cymevia.dtts.domain.ServiceResult;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;

import db.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 *
 */
public class YijianActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.yijian_tv) private TextView yijian_tv;
	@ViewInject(R.id.yijian_ib) private LinearLayout yijian_ib;
	@ViewInject(R.id.yijian_et) private EditText yijian_et;
	@ViewInject(R.id.yijian_tijiao_ll) private LinearLayout yijian_tijiao_ll;
	@ViewInject(R.id.yijian_shuru_ll) private LinearLayout yijian_shuru_ll;
	@ViewInject(R.id.yijian_tijiao_tv) private TextView yijian_tijiao_tv;
	@ViewInject(R.id.yijian_miaosu_tv) private TextView yijian_miaosu_tv;
	
	@ViewInject(R.id.progressBar1) private ProgressBar progressBar1;
	
	private Activity act;
	private SharedPreferences sp;
	private UserDao mUserDao;
	private ServiceResult paseJson;
	private String carId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijian);
		act=this;
		// Injection must follow setContentView so each @ViewInject field finds its view in the
		// inflated layout; the click listeners set below depend on those fields.
		ViewUtils.inject(act);
		
		mUserDao = UserDao.getInstance(act);
		
		
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Falls back to an empty plate number when none has been saved.
		String plateNum = sp.getString(MyContants.plateNum, "");
		// Element 3 of the row returned for that plate becomes the car id sent with every later
		// submission.
		carId = mUserDao.getUserByPlatenum(plateNum).get(3);
		
		
		yijian_ib.setOnClickListener(this);
		yijian_tv.setOnClickListener(this);
		yijian_tijiao_ll.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.yijian_ib:
			finish();
			break;
		case R.id.yijian_tijiao_ll:
			uploadmessage();
			break;
		default:
			break;
		}
		
	}
	public void uploadmessage(){
		// Trimming makes whitespace-only input count as empty, so it gets the prompt toast and no
		// request is sent.
		String messageString = yijian_et.getText().toString().trim();
		if(TextUtils.isEmpty(messageString)){
			MyUtil.showToast(act, "请输入内容");
		}else{
				
			String uripath = "http://api.feedback.example/ums/userController/carSuggest.html";
			JSONObject clientKey = new JSONObject();
			try {
				clientKey.put("suggest", messageString);
				// Index 1 of the device list goes out as imei and index 0 as imsi.
				clientKey.put("imei", MyUtil.PhoneDevice(act).get(1));
				clientKey.put("imsi", MyUtil.PhoneDevice(act).get(0));
				clientKey.put("carId", carId);
				clientKey.put("deviceType", MyContants.anddroidVerson);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String content = String.valueOf(clientKey);
			System.out.println("传递的参数::::" + content);
			
			RequestParams params = new RequestParams();

			// The whole JSON text travels as the single form field "query".
			params.addBodyParameter("query", content);
			//上传信息
			yijian_tijiao_tv.setVisibility(View.GONE);
			// The label is hidden and the spinner shown while the request runs; onFailure and the
			// non-200 branch of praseResult swap them back.
			progressBar1.setVisibility(View.VISIBLE);
			// 5000 ms is passed to the HttpUtils constructor as its timeout.
			HttpUtils http = new HttpUtils(5000);
			http.send(HttpRequest.HttpMethod.POST, uripath, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String result = responseInfo.result;

							System.out.println("联网获取的结果:::" + result);
							praseResult(result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MyUtil.showToast(act, "上传失败");
							yijian_tijiao_tv.setVisibility(View.VISIBLE);
							progressBar1.setVisibility(View.GONE);
						}

					});
		}
	}
	/**
	 * "msg" is read as text and parsed to an int, so a reply with msg "200" reaches the success
	 * branch while "500" reaches the failure branch; a non-numeric msg or malformed body throws
	 * and is only printed.
	 */
	public void praseResult(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			int msg = Integer.parseInt(jsonObject.getString("msg"));
			
			switch(msg){
			// Success removes the submit row and the input views and replaces the description, so
			// no second submission can be made from this screen.
			case 200:
				MyUtil.showToast(act, "上传成功");
				yijian_tijiao_ll.setVisibility(View.GONE);
				yijian_et.setVisibility(View.GONE);
				yijian_shuru_ll.setVisibility(View.GONE);
				yijian_miaosu_tv.setText("谢谢您宝贵的意见");
				break;
			default:
				MyUtil.showToast(act, "上传失败");
				yijian_tijiao_tv.setVisibility(View.VISIBLE);
				progressBar1.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

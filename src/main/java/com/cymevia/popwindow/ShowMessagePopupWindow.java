/*
 * Shows a popup card for another user (carIdB) as seen by the local user (carIdA), whose id is
 * looked up in the local database by the plate number saved in preferences. The constructor binds
 * the views, masks the plate, wires the buttons and finally calls checkData, whose callback fills
 * the counters and stores the current relation. The follow, unfollow and block buttons go through
 * onClick to changeState. changeState posts the stored relation as the old value, together with
 * the new one, and dismisses the popup once the server answers or the request fails. The report
 * button posts separately through JuBao and changes no relation.
 */
package com.cymevia.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cymevia.dtts.R;
import com.cymevia.dtts.domain.User;
import com.cymevia.dtts.domain.UserInfo;
import com.cymevia.dtts.domain.getResult;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;
import com.cymevia.dtts.view.CircleImg;

import db.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMessagePopupWindow extends PopupWindow implements OnClickListener {
	private Button lahei, jupao, cancelBtn, guanzhu,quxiaoguanzhu;
	private ImageView guanbi;
	private View mMenuView;
	private CircleImg touxiang;
	private TextView address, count_fensi, count_guangzhu, count_zhibo,
			platenum;
	private String carIdA, carIdB;
	private User user;
	private ImageLoader imageLoader;
	private Context ctx;
	// 加载到的当前关系，改变关系时作为旧关系发送
	private int relation;
	private UserDao mUserDao;
	private SharedPreferences sp;

	/**
	 * The context must be an Activity, because every request callback casts it to show a toast.
	 * The user must have a non-empty plate number, or the masking substring throws.
	 */
	@SuppressLint("InflateParams")
	public ShowMessagePopupWindow(Context context,
			OnClickListener itemsOnClick, User user) {
		super(context);
		this.ctx = context;
		mUserDao = UserDao.getInstance(ctx);
		sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		String myPlatenum = sp.getString(MyContants.plateNum, "");
		// Takes element 3 of the list returned for the saved plate number as the local car id; the
		// lookup must return at least four elements, or get(3) throws.
		carIdA = mUserDao.getUserByPlatenum(myPlatenum).get(3);
		carIdB = user.getCarId();
		this.user = user;
		imageLoader = new ImageLoader(ctx);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_dialog_message, null);
		lahei = (Button) mMenuView.findViewById(R.id.takePhotoBtn);
		jupao = (Button) mMenuView.findViewById(R.id.pickPhotoBtn);
		cancelBtn = (Button) mMenuView.findViewById(R.id.cancelBtn);
		guanzhu = (Button) mMenuView.findViewById(R.id.bt_guanzhu);
		touxiang = (CircleImg) mMenuView.findViewById(R.id.touxiang);
		platenum = (TextView) mMenuView.findViewById(R.id.platenum);
		address = (TextView) mMenuView.findViewById(R.id.address);
		count_fensi = (TextView) mMenuView.findViewById(R.id.count_fensi);
		count_guangzhu = (TextView) mMenuView.findViewById(R.id.count_guanzhu);
		count_zhibo = (TextView) mMenuView.findViewById(R.id.count_zhibo);
		quxiaoguanzhu=(Button)mMenuView.findViewById(R.id.bt_quxiaoguanzhu);
		guanbi = (ImageView) mMenuView.findViewById(R.id.guanbi);
		// Keeps only the first and last characters, so a plate of AB12345 becomes A*****5. The
		// middle is always five stars, whatever the plate length.
		platenum.setText(user.getPlateNumber().substring(0, 1) + "*****"
				+ user.getPlateNumber().substring(user.getPlateNumber().length()-1));
		address.setText(user.getLocation());
		imageLoader.DisplayImage("http://img.carapp.example/" + user.getImagePath(),
				touxiang);
		
		cancelBtn.setOnClickListener(this);
		lahei.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		quxiaoguanzhu.setOnClickListener(this);
		// Reporting bypasses onClick, so it never posts a relation change or touches the stored
		// relation.
		jupao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JuBao();
				
			}
		});
		guanbi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowMessagePopupWindow.this.dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
		// A release whose y lies above the top offset of pop_layout (the area over the panel)
		// dismisses the popup. Returning true consumes every touch on the root view.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// Called last because its callback writes into the counter views and follow buttons bound
		// above.
		checkData();
	}

	/**
	 * Posts both car ids as one JSON string in the query form field. Only the outcome is shown as
	 * a toast; the response body is not read.
	 */
	private void JuBao() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId", carIdA);
			jsonObject.put("qCarId", carIdB);
		} catch (JSONException e) {
			System.out.println("字符串拼接异常");
			e.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::" + content);

		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://api.carapp.example/userController/expose.html";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyUtil.showToast((Activity) ctx, "举报成功");

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyUtil.showToast((Activity) ctx, "举报失败");

			}
		});

	}

	/**
	 * Fetches the viewed user's counters and relation to the local user. On failure nothing
	 * changes, so the counters keep their layout text and relation stays at its previous value, 0
	 * on first load.
	 */
	private void checkData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId", carIdA);
			jsonObject.put("qCarId", carIdB);
		} catch (JSONException e) {
			System.out.println("字符串拼接异常");
			e.printStackTrace();
		}

		String content = String.valueOf(jsonObject);

		System.out.println("传递的参数::" + content);

		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://api.carapp.example/ums/userController/getUserInfo.html";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				System.out.println("获得的数据结果:::" + responseInfo.result);

				String data = responseInfo.result;

				UserInfo userInfo = JsonUtils.paseUserInfo(data);

				count_fensi.setText(String
						.valueOf(userInfo.obj.concernMeCount));
				count_guangzhu.setText(String
						.valueOf(userInfo.obj.concernMeCount));

				count_zhibo.setText(String.valueOf(userInfo.obj.channelCount));
				// relation is stored only when the server sends one. Only the value 1 swaps the
				// follow button for the unfollow button; any other value leaves the layout's
				// default visibility.
				Integer guanxi = userInfo.obj.relation;
                if(guanxi!=null){
                	relation = guanxi;
                	if(guanxi==1){
                		guanzhu.setVisibility(View.GONE);
                		quxiaoguanzhu.setVisibility(View.VISIBLE);
                	}
                }

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	// Relation values: -1 blocked, 0 none, 1 following
	@Override
	public void onClick(View v) {
		// Starts at 0, so an id without a case below also sends 0 as the new relation.
		int nowRelation = 0;
		// Snapshot of the relation loaded by checkData. If the user clicks before that response
		// arrives, the old value sent is 0.
		int oldRelation = relation;
		switch (v.getId()) {
		case R.id.quxiaoguanzhu:
			nowRelation=0;
			break;
		case R.id.takePhotoBtn:
			nowRelation = -1;
			break;
		case R.id.bt_guanzhu:
			nowRelation = 1;
			break;
		case R.id.cancelBtn:
			// Cancel returns early so no relation change is posted.
			dismiss();		    
			return;
		}
		changeState(oldRelation, nowRelation);
	}

	/**
	 * Sends both car ids with the old and new relation. For example, following a user who was not
	 * followed sends oldRelation 0 and nowRelation 1. The relation field is not updated here,
	 * since every outcome dismisses the popup.
	 */
	private void changeState(final int oldRelation, final int nowRelation) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carIdA", carIdA);
			jsonObject.put("carIdB", carIdB);
			jsonObject.put("oldRelation", oldRelation);
			jsonObject.put("nowRelation", nowRelation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = String.valueOf(jsonObject);

		System.out.println("在获取好友传递的参数::::" + content);

		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://api.carapp.example/ums/userController/changeRelation.html";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;
				getResult result = JsonUtils.pasGetResult(data);
				// msg carries the status code as text. 200 means success and any other number
				// counts as failure; non-numeric text makes parseInt throw before either toast is
				// shown.
				if (Integer.parseInt(result.msg) == 200) {
					System.out.println("修改成功");
					MyUtil.showToast((Activity) ctx, "修改成功");
					ShowMessagePopupWindow.this.dismiss();
				}else{
					MyUtil.showToast((Activity) ctx, "修改失败");
					ShowMessagePopupWindow.this.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyUtil.showToast((Activity) ctx, "修改失败");
				ShowMessagePopupWindow.this.dismiss();
			}
		});

	}

}

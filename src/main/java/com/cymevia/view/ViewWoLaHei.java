/*
 * Shows ConcerningList.Info entries in a grid, each with a visible quxiaolahei button that posts a
 * relation change for that entry. initView inflates view_wolahei and binds haoyou_gv, so it must
 * run before initData. initData takes this plate number's car id and attaches the adapter. send
 * posts both car ids and two relation codes to the changeRelation endpoint; on a 200 reply it
 * removes the entry with the matching car id and redraws the grid.
 */
package com.cymevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.cymevia.dtts.domain.ConcerningList;
import com.cymevia.dtts.domain.getResult;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;

import db.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewWoLaHei extends BaseView {
	/**
	 * Car id looked up from the plate number saved in preferences; set in initData and sent as
	 * carIdA.
	 */
	private String carId;
	/**
	 * Grid rows, shared by reference with the constructor's caller, so successful removals change
	 * that list too. A null argument is replaced by an empty list in initData.
	 */
	private List<ConcerningList.Info> mLaHei;
	private SharedPreferences sp;
	private UserDao mUserDao;
	private ImageLoader miImageLoader;
	private Adapter adapter;
	private int delete;

	@ViewInject(R.id.haoyou_gv)
	private GridView haoyou_gv;

	public ViewWoLaHei(Context ctx) {
		super(ctx);
	}

	public ViewWoLaHei(Context ctx, List<ConcerningList.Info> mLaHei) {
		super(ctx);
		if (mLaHei != null) {
			this.mLaHei = mLaHei;
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.view_wolahei, null);
		// Binds haoyou_gv from view_wolahei; initData needs it for setAdapter.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {

		mUserDao = UserDao.getInstance(ctx);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		String plateNum = sp.getString(MyContants.plateNum, "");
		List<String> user = mUserDao.getUserByPlatenum(plateNum);
		// The fourth entry of the looked-up list is the car id; fewer than four entries makes get
		// throw IndexOutOfBoundsException.
		carId = user.get(3);
		if (mLaHei == null) {
			mLaHei = new ArrayList<ConcerningList.Info>();
		}
		miImageLoader = new ImageLoader(ctx);
		adapter = new Adapter();
		haoyou_gv.setAdapter(adapter);
	}

	public void send(String carIdA, String carIdB, int oldRelation,
			int nowRelation) {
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
		System.out.println("传递的参数::::" + content);
		RequestParams params = new RequestParams();
		// The full JSON text travels as a single form field named query.
		params.addBodyParameter("query", content);

		HttpUtils http = new HttpUtils();

		String url = "http://api.carapp.example/ums/userController/changeRelation.html";
		// Both callbacks cast ctx to Activity for the toast, so this view needs an Activity
		// context.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				getResult pasGetResult = JsonUtils.pasGetResult(result);

				// The reply's msg must parse as an integer, otherwise parseInt throws
				// NumberFormatException.
				int msg = Integer.parseInt(pasGetResult.msg);
				if (msg == 200) {
					System.out.println("修改成功");
					MyUtil.showToast((Activity) ctx, "修改成功");
					// 按回复对应的车辆移除，先后点了几行也不会删错
					for (int k = 0; k < mLaHei.size(); k++) {
						// Only the first entry whose carId equals carIdB is removed. With no match
						// the list is unchanged and only the redraw runs.
						if (mLaHei.get(k).carId.equals(carIdB)) {
							mLaHei.remove(k);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					MyUtil.showToast((Activity) ctx, "修改失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyUtil.showToast((Activity) ctx, "修改失败");
			}
		});
	}

	/**
	 * getItem returns null and getItemId returns 0; the grid's data comes only from getCount and
	 * getView.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLaHei.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			View view = View.inflate(ctx, R.layout.item_fenshi_guanli, null);
			Button quxiaoguanzhu = (Button) view
					.findViewById(R.id.quxiaoguanzhu);
			Button quxiaolahei = (Button) view.findViewById(R.id.quxiaolahei);
			Button addguanzhu = (Button) view.findViewById(R.id.addguanzhu);
			ImageView iv = (ImageView) view.findViewById(R.id.beijing);

			TextView platenum = (TextView) view.findViewById(R.id.platenum);
			String name = mLaHei.get(i).name;
			// Masks the name to its first and last characters: "ABCD" shows as "A*****D". An empty
			// name makes substring throw.
			platenum.setText(name.substring(0, 1) + "*****"
					+ name.substring(name.length() - 1));
			TextView count_ren = (TextView) view.findViewById(R.id.count_ren);
			TextView count_zan = (TextView) view.findViewById(R.id.count_zan);
			count_ren.setText(mLaHei.get(i).countc + "");
			count_zan.setText(mLaHei.get(i).praises + "");

			miImageLoader.DisplayImage("http://img.carapp.example/"
					+ mLaHei.get(i).portraitPath, iv);

			// Only quxiaolahei is shown in this grid; the other two buttons are hidden.
			quxiaoguanzhu.setVisibility(View.GONE);
			quxiaolahei.setVisibility(View.VISIBLE);
			addguanzhu.setVisibility(View.GONE);

			quxiaolahei.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delete = i;
					// Requests the change for this row's car id with both relation codes 0; the
					// reply is matched back to the row by that id.
					send(carId, mLaHei.get(i).carId, 0, 0);
				}
			});
			return view;
		}
	}
}

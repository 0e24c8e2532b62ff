/*
 * Shows ConcerningList.Info entries in the haoyou_gv grid, each with a visible quxiaoguanzhu
 * button that posts a relation change for that entry. initView inflates view_wodehaoyou and binds
 * the grid, so it must run before initData. initData looks up this plate number's car id and
 * attaches the adapter. send posts both car ids and two relation codes to the changeRelation
 * endpoint; on a 200 reply it removes the entry whose car id matches and redraws the grid.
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

public class ViewWoDeHaoYou extends BaseView {
	/**
	 * Car id looked up from the plate number saved in preferences; set in initData and sent as
	 * carIdA.
	 */
	private String carId;
	/**
	 * Grid rows, kept by reference, so removals also change the list passed to the constructor. A
	 * null argument is replaced by an empty list in initData.
	 */
	private List<ConcerningList.Info> mHaoYou;
	private SharedPreferences sp;
	private UserDao mUserDao;
	@ViewInject(R.id.haoyou_gv)
	private GridView haoyou_gv;
	private ImageLoader miImageLoader;
	private Adapter adapter;
	private int delete;

	public ViewWoDeHaoYou(Context ctx) {
		super(ctx);
	}

	public ViewWoDeHaoYou(Context ctx, List<ConcerningList.Info> mHaoYou) {
		super(ctx);
		if (mHaoYou != null) {
			this.mHaoYou = mHaoYou;
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.view_wodehaoyou, null);
		// Binds haoyou_gv from the inflated layout; initData calls setAdapter on it.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		mUserDao = UserDao.getInstance(ctx);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		String plateNum = sp.getString(MyContants.plateNum, "");
		List<String> user = mUserDao.getUserByPlatenum(plateNum);
		// Needs at least four entries in the returned list, or get throws
		// IndexOutOfBoundsException.
		carId = user.get(3);
		if (mHaoYou == null) {
			mHaoYou = new ArrayList<ConcerningList.Info>();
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
		// The JSON text is sent as a single form field named query.
		params.addBodyParameter("query", content);

		HttpUtils http = new HttpUtils();

		String url = "http://api.carapp.example/ums/userController/changeRelation.html";
		// The callbacks cast ctx to Activity for toasts, so the view must be created with an
		// Activity.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				getResult pasGetResult = JsonUtils.pasGetResult(result);

				// A non-numeric msg in the reply makes parseInt throw NumberFormatException.
				int msg = Integer.parseInt(pasGetResult.msg);
				if (msg == 200) {
					System.out.println("修改成功");
					MyUtil.showToast((Activity) ctx, "修改成功");
					// 按回复对应的车辆移除，先后点了几行也不会删错
					for (int k = 0; k < mHaoYou.size(); k++) {
						// The first entry whose carId equals carIdB is removed and the scan stops.
						// If none matches, the list stays as it is and only the redraw runs.
						if (mHaoYou.get(k).carId.equals(carIdB)) {
							mHaoYou.remove(k);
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
	 * getItem returns null and getItemId returns 0; only getCount and getView supply data to the
	 * grid.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHaoYou.size();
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

			TextView platenum = (TextView) view.findViewById(R.id.platenum);
			String name = mHaoYou.get(i).name;
			// Masks the name to its first and last characters: "ABCD" becomes "A*****D". An empty
			// name makes substring throw.
			platenum.setText(name.substring(0, 1) + "*****"
					+ name.substring(name.length() - 1));
			TextView count_ren = (TextView) view.findViewById(R.id.count_ren);
			TextView count_zan = (TextView) view.findViewById(R.id.count_zan);
			count_ren.setText(mHaoYou.get(i).countc + "");
			count_zan.setText(mHaoYou.get(i).praises + "");
			ImageView iv = (ImageView) view.findViewById(R.id.beijing);

			miImageLoader.DisplayImage("http://img.carapp.example/"
					+ mHaoYou.get(i).portraitPath, iv);

			// Only the quxiaoguanzhu button is shown in this grid; the other two stay hidden.
			quxiaoguanzhu.setVisibility(View.VISIBLE);
			quxiaolahei.setVisibility(View.GONE);
			addguanzhu.setVisibility(View.GONE);

			quxiaoguanzhu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delete = i;
					// Sends this row's car id as carIdB with both relation codes 0. The reply
					// handler looks the row up by that id, not by position.
					send(carId, mHaoYou.get(i).carId, 0, 0);
				}
			});

			return view;
		}

	}
}

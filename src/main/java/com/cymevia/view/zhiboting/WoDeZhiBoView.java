/*
 * Shows the channels created by the current car in a refreshable list. initView wires the list:
 * taps open LiaoTianShiActivity2 with the channel and type 3, touch scrolling shows or hides the
 * create button, and a pull-down re-runs CheckUpdate. initData resolves the car id through
 * SharedPreferences and UserDao, then calls CheckUpdate. CheckUpdate POSTs carId and creatorId,
 * caches a response that has obj under the request URL, and passes the text to parseJsonData.
 * parseJsonData either opens PaiSheActivity2 when myList is null or binds myList to the adapter.
 * isRresh makes only user-started refreshes show a result toast.
 */
package com.cymevia.view.zhiboting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.cymevia.dtts.activity.LiaoTianShiActivity2;
import com.cymevia.dtts.activity.PaiSheActivity;
import com.cymevia.dtts.activity.PaiSheActivity2;
import com.cymevia.dtts.domain.GroupResult;
import com.cymevia.dtts.domain.GroupResult.groupinfo;
import com.cymevia.util.CacheUtils;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;
import com.cymevia.view.BaseView;
import com.cymevia.view.CustomListView;
import com.cymevia.view.CustomListView.OnRefreshListener;
import com.cymevia.view.RoundImageView;

import db.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WoDeZhiBoView extends BaseView implements OnClickListener {

	private String carId;
	private SharedPreferences sp;

	private UserDao mUserDao;

	/**
	 * Holds the last parsed myList; the adapter reads this field directly for its count and rows,
	 * so replacing it changes what is drawn.
	 */
	private List<groupinfo> pinDaoInfos;
	private Myadapter adapter;
	@ViewInject(R.id.listview)
	private CustomListView listView;
	@ViewInject(R.id.chuangjian)
	private Button chuangjian;
	private boolean isfrush = false;

	private List<groupinfo> zhiboInfos;
	private List<groupinfo> huifangInfos;
	private List<groupinfo> tuijianInfos;
	private boolean scrollFlag = false;
	private int lastVisibleItemPosition;// 标记上次滑动位置
	private ImageLoader imageLoader;
	/**
	 * True from a pull-down until its response or failure arrives; it decides whether a success or
	 * failure toast appears, and both callbacks clear it.
	 */
	private boolean isRresh = false;

	public WoDeZhiBoView(Context ctx) {
		super(ctx);
	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.view_wodezhibo, null);
		ViewUtils.inject(this, view);
		// Listeners are set here, before any data loads, so they must not assume pinDaoInfos is
		// filled.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx, LiaoTianShiActivity2.class);
				// Positions are offset by one: position 1 maps to pinDaoInfos[0], so the list's
				// position 0 is not a channel.
				groupinfo groupinfo = pinDaoInfos.get(position - 1);

				intent.putExtra("pindaoinfo", groupinfo);
				// Type 3 is passed along with the channel to LiaoTianShiActivity2.
				intent.putExtra("type", 3);
				ctx.startActivity(intent);

			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollFlag) {

					if (firstVisibleItem > lastVisibleItemPosition) {
						System.out.println("上划");
						chuangjian.setVisibility(View.VISIBLE);
					}
					if (firstVisibleItem < lastVisibleItemPosition) {
						System.out.println("下滑");
						chuangjian.setVisibility(View.GONE);
					}
					if (firstVisibleItem != lastVisibleItemPosition) {
						lastVisibleItemPosition = firstVisibleItem;
					}
				}
			}
		});
		// Only pull-down refresh is enabled; there is no paging.
		listView.setCanLoadMore(false);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				isRresh = true;
				// Reuses the carId that initData resolved, so a pull-down is assumed to happen
				// after initData.
				CheckUpdate(carId);

			}
		});
		return view;
	}

	@Override
	public void initData() {
		mUserDao = UserDao.getInstance(ctx);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Must be created before the adapter exists, because getView calls it for every row.
		imageLoader = new ImageLoader(ctx);
		String plateNum = sp.getString(MyContants.plateNum, "");
		// Element at index 3 of the UserDao row for the saved plate is used as the car id.
		carId = mUserDao.getUserByPlatenum(plateNum).get(3);

		pinDaoInfos = new ArrayList<groupinfo>();
		String url = "http://api.livecar.example/ums/groupController/listForMe.html";
		CacheUtils.getCache(ctx, url);
		CheckUpdate(carId);
		chuangjian.setOnClickListener(this);
	}

	/**
	 * Parses the response a second time. A null myList sends the user to PaiSheActivity2 to create
	 * a channel, and the current list is left as it was.
	 */
	private void parseJsonData(String paseJsondata) {

		GroupResult paseJson = JsonUtils.paseGroupResult(paseJsondata);
		if (paseJson.obj.myList == null) {
			Intent intent = new Intent(ctx, PaiSheActivity2.class);
			ctx.startActivity(intent);
		} else {
			pinDaoInfos = paseJson.obj.myList;
			System.out.println(pinDaoInfos.size());

			if (adapter == null) {

				adapter = new Myadapter();
				listView.setAdapter(adapter);
				System.out.println("adapter为空::::");
			} else {
				// The adapter is set again as well as notified after pinDaoInfos is replaced.
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				System.out.println("adapter::::不为空");
			}
		}

	}

	/**
	 * The same id is sent as both carId and creatorId in the JSON "query" field.
	 */
	private void CheckUpdate(String carId2) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId", carId2);
			jsonObject.put("creatorId", carId2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::" + content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://api.livecar.example/ums/groupController/listForMe.html";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Called first in both callbacks, so the refresh header stops whatever the
						// result.
						listView.onRefreshComplete();
						System.out.println("********************连接成功********************");
						final String result = responseInfo.result;
						System.out.println("自己的直播列表的结果" + result);
						GroupResult paseJson = JsonUtils
								.paseGroupResult(result);
						// With no obj, nothing is cached or shown, and isRresh stays set until a
						// later response clears it.
						if (paseJson.obj != null) {
							if (isRresh) {
								MyUtil.showToast((Activity) ctx, "更新成功");
								isRresh = false;
							}
							String url = "http://api.livecar.example/ums/groupController/listForMe.html";

							// The raw response is cached under the request URL, the same key
							// initData reads with getCache.
							CacheUtils.saveCache(ctx, url, result);

							parseJsonData(result);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listView.onRefreshComplete();
						if (isRresh) {
							isRresh = false;
							MyUtil.showToast((Activity) ctx, "更新失败");
						}
						System.out.println("请求失败了" + msg + ":::"
								+ error.getExceptionCode());
					}

				});
	}

	/**
	 * One row per pinDaoInfos entry, each newly inflated from main_menu_list_item.
	 */
	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pinDaoInfos.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(ctx, R.layout.main_menu_list_item, null);
			TextView paltaenum = (TextView) view.findViewById(R.id.platenum);
			TextView count_ren = (TextView) view.findViewById(R.id.count_ren);
			TextView count_dianzan = (TextView) view
					.findViewById(R.id.count_dianzan);
			// Shows the channel name, viewer count and likes; the numbers become text through
			// concatenation with an empty string.
			paltaenum.setText(pinDaoInfos.get(position).channelName);
			count_ren.setText(pinDaoInfos.get(position).count + "");
			count_dianzan.setText(pinDaoInfos.get(position).praises + "");
			RoundImageView wodezhibo_iv = (RoundImageView) view
					.findViewById(R.id.wode_beijing);
			// The logo URL is the image host followed by the entry's logoPath.
			imageLoader.DisplayImage(
					"http://img.livecar.example/" + pinDaoInfos.get(position).logoPath,
					wodezhibo_iv);

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the create button is registered; it opens PaiSheActivity, while an empty myList
		// leads to PaiSheActivity2.
		switch (v.getId()) {
		case R.id.chuangjian:
			Intent intent = new Intent(ctx, PaiSheActivity.class);
			ctx.startActivity(intent);
			break;

		default:
			break;
		}

	}
}

/*
 * Shows a page with one recommended channel and two grids of channel items, refreshed from the
 * server by pulling down. `initView` inflates two layouts, injects fields from both and calls
 * `init`, which wires the list's pull-to-refresh. `initData` reads the car id, builds a reusable
 * loading dialog and calls `CheckUpdate`. `CheckUpdate` posts the car id and city code; when the
 * response has an `obj`, it caches the raw text and hands it to `parseJsonData`. `parseJsonData`
 * splits the data into three lists, and `showData` binds those lists to the grids and header and
 * then closes the dialog. The `isRresh` flag marks a user-started list refresh, so the success or
 * failure toasts appear only then.
 */
package com.cymevia.view;

import com.cymevia.dtts.view.CircleImg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cymevia.dtts.activity.LiaoTianShiActivity2;
import com.cymevia.dtts.adapter.MyBaseAdapter;
import com.cymevia.dtts.adapter.SimpleAdapter;
import com.cymevia.dtts.domain.GroupResult;
import com.cymevia.util.CacheUtils;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;

import db.UserDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the refresh listener of the `PullDownScrollView` found in `init`.
 */
public class SuoYouZhiBoView2 extends BaseView implements
		PullDownScrollView.RefreshListener {
	private PullDownScrollView mPullDownScrollView;
	private SimpleAdapter mSimpleAdapter;
	private View mBaseView;
	/**
	 * Set only by the list's refresh callback. It is cleared by the next response, so automatic
	 * loads show no toast.
	 */
	private boolean isRresh = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCustomListView.onRefreshComplete();
		};

	};
	private View mShowView;
	@ViewInject(R.id.customlist)
	private CustomListView mCustomListView;
	private UserDao mUserDao;
	private SharedPreferences sp;
	private String plateNum;
	private String carId;
	private List<GroupResult.groupinfo> pinDaoInfos;
	private ImageLoader imageLoader;
	@ViewInject(R.id.my_gridview_zhibo)
	private MyGridView my_gridview_zhibo;
	@ViewInject(R.id.my_gridview_huifang)
	private MyGridView my_gridview_huifang;
	@ViewInject(R.id.tuijian_beijing)
	private ImageView tuijian_beijing;
	private MyGirdewAdapter adapter1;
	private MyGirdewAdapter adapter2;
	private List<GroupResult.groupinfo> zhiboInfos;
	private List<GroupResult.groupinfo> huifangInfos;
	private AlertDialog logregdDialog;
	private TextView logregtv;
	/**
	 * Holds the type of the last adapter built: 1 for the `my_gridview_zhibo` grid and 2 for
	 * `my_gridview_huifang`. Each adapter keeps its own copy.
	 */
	private int sendType = 0;

	/**
	 * Stays null until the first successful parse; the header click handler checks for that.
	 */
	private List<GroupResult.groupinfo> tuijianInfos;

	public SuoYouZhiBoView2(Context ctx) {
		super(ctx);
	}

	@Override
	public View initView() {
		mBaseView = View.inflate(ctx, R.layout.view_suoyouzhibo2, null);
		mShowView = View.inflate(ctx, R.layout.view_suoyouzhibo, null);
		// Both inflated trees are injected, so the annotated fields can be bound from either
		// layout before `init` uses them.
		ViewUtils.inject(this, mBaseView);
		ViewUtils.inject(this, mShowView);
		findview();
		init();
		// The returned view is the same one that `init` adds as the list header.
		return mShowView;
	}

	@ViewInject(R.id.beijing_tou)
	private ImageView beijing;
	@ViewInject(R.id.tuijian_title)
	private TextView tuijian_title;
	@ViewInject(R.id.tuijian_message)
	private TextView tuijian_message;

	private void findview() {
	}

	private void init() {

		mPullDownScrollView = (PullDownScrollView) mShowView
				.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(ctx));
		/* 加入Listview中去 */
		mSimpleAdapter = new SimpleAdapter(ctx);

		mCustomListView.setAdapter(mSimpleAdapter);
		mCustomListView.addHeaderView(mShowView);
		// Loading more is turned off, so only pulling down triggers a request.
		mCustomListView.setCanLoadMore(false);

		// 刷新事件
		mCustomListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The flag is set before the request so that its response shows a toast.
				isRresh =true;
				CheckUpdate(carId);
			}
		});
	}

	@Override
	public void initData() {
		mUserDao = UserDao.getInstance(ctx);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		plateNum = sp.getString(MyContants.plateNum, "");
		// The car id is read at index 3 of the user row found by the stored plate number.
		carId = mUserDao.getUserByPlatenum(plateNum).get(3);
		pinDaoInfos = new ArrayList<GroupResult.groupinfo>();
		imageLoader = new ImageLoader(ctx);
		// The header opens the chat screen with the first recommendation and type 1. It toasts
		// instead when no load has succeeded yet or the list is empty.
		beijing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tuijianInfos == null) {
					MyUtil.showToast((Activity) ctx, "没有今日推荐");
					return;
				} else if (tuijianInfos.size() == 0) {
					MyUtil.showToast((Activity) ctx, "没有今日推荐");
					return;
				}
				Intent intent = new Intent(ctx, LiaoTianShiActivity2.class);
				intent.putExtra("pindaoinfo", (Serializable) tuijianInfos.get(0));
				intent.putExtra("type", 1);
				ctx.startActivity(intent);
			}
		});
		CacheUtils.getCache(ctx,
				"http://api.carapp.example/ums/groupController/listForFirstPage.html");
		// 初始化
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		// One dialog is built here and reused. Every `CheckUpdate` shows it, and `showData`, the
		// empty-`obj` branch or the failure callback dismisses it.
		logregdDialog = adb.create();
		logregdDialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(ctx, R.layout.dialog, null);
		logregtv = (TextView) view.findViewById(R.id.logregtv);
		logregdDialog.getWindow().setGravity(Gravity.CENTER);
		logregdDialog.setView(view, 0, 0, 0, 0);
		logregtv.setText("加载中...");
		// This is the first load; `isRresh` is still false, so it shows no toast.
		CheckUpdate(carId);
	}

	private void parseJsonData(String jsonResult) {
		GroupResult paseJson = JsonUtils.paseGroupResult(jsonResult);
		// The lists are recreated on each parse, so old items never mix with new ones. They start
		// empty, which lets `showData` call `size()` safely. `paseJson.obj` is assumed non-null;
		// the success callback checks it before calling here.
		zhiboInfos = new ArrayList<GroupResult.groupinfo>();
		huifangInfos = new ArrayList<GroupResult.groupinfo>();
		tuijianInfos = new ArrayList<GroupResult.groupinfo>();
		if (paseJson.obj.todayList != null) {
			System.out.println("todayList::不为null");
			tuijianInfos = paseJson.obj.todayList;
		}


		if (paseJson.obj.vodList != null) {
			System.out.println("vodList::不为null");
			// An empty `vodList` leaves the new empty list in place, which has the same effect as
			// assigning it.
			if (paseJson.obj.vodList.size() != 0) {
				System.out.println("vodList::不为0");
				huifangInfos = paseJson.obj.vodList;
			} else {
				System.out.println("vodList::为0");
			}

		}	
		if(paseJson.obj.liveList != null){
			System.out.println("liveList::不为null");
			zhiboInfos = paseJson.obj.liveList;
		}
	
		showData();

	}

	// 检测更新
	private void CheckUpdate(String carId) {
		// The dialog is shown before the request is sent.
		logregdDialog.show();
		// 创建连接获取数据
		JSONObject jsonObject = new JSONObject();
		// The city code defaults to an empty string when none is stored.
		String citycode = sp.getString(MyContants.CITYCODE, "");
		try {
			jsonObject.put("carId", carId);
			jsonObject.put("cityCode", citycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::" + content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://api.carapp.example/ums/groupController/listForFirstPage.html";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The list's refresh state is reset first, whatever the response holds.
				mCustomListView.onRefreshComplete();
				System.out.println("********************连接成功********************");
				// 解析json数据
				String result = responseInfo.result;
				System.out.println("列表::" + result);
				// The response is parsed here only to check `obj`; `parseJsonData` parses the same
				// text again.
				GroupResult paseJson = JsonUtils.paseGroupResult(result);
				if (paseJson.obj != null) {
					if(isRresh){
						MyUtil.showToast((Activity) ctx, "更新成功");
						isRresh = false;
					}
					// The raw response is cached under the request URL, and only when it carries
					// an `obj`.
					CacheUtils.saveCache(ctx,
							"http://api.carapp.example/ums/groupController/listForFirstPage.html", result);
					parseJsonData(result);
				} else {
					logregdDialog.dismiss();
					isRresh = false;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mCustomListView.onRefreshComplete();
				if(isRresh){
					isRresh = false;
				MyUtil.showToast((Activity) ctx, "更新失败");
				}
				logregdDialog.dismiss();
				System.out.println("请求列表请求失败了" + msg + "::::"
						+ error.getExceptionCode());
			}
		});

	}

	public void showData() {
		adapter1 = null;
		sendType = 1;
		adapter1 = new MyGirdewAdapter(zhiboInfos, sendType);
		my_gridview_zhibo.setAdapter(adapter1);
		
		adapter2 = null;
		sendType = 2;
		 adapter2 = new MyGirdewAdapter(huifangInfos, sendType);
		 my_gridview_huifang.setAdapter(adapter2);
		 
		 // The header changes only when there is a recommendation; otherwise the previous title,
		 // text and image stay.
		 if(tuijianInfos.size()!=0){
			 String name = tuijianInfos.get(0).anchorman.name;
			 // The name is masked to its first and last character, so "Zhang" becomes "Z*****g"
			 // and a one-letter name "A" becomes "A*****A". The name must be non-empty.
			 name = name.substring(0, 1)+"*****"+name.substring(name.length()-1); 
				tuijian_title.setText(tuijianInfos.get(0).channelName);
				 // With a count of 8 this shows "Z*****g//8人".
				 tuijian_message.setText(name+"//"+tuijianInfos.get(0).count+"人");
				 imageLoader.DisplayImage("http://img.carapp.example/"
							+ tuijianInfos.get(0).logoPath, beijing);
		 }
		// 更新完Listview后 dialog dimiss
		logregdDialog.dismiss();
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Waits 2000 ms on the calling thread's looper, closes the scroll view's refresh with a
		// fixed label, then reloads. `isRresh` is not set on this path, so no toast appears.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullDownScrollView.finishRefresh("上次刷新时间:12:23");
				CheckUpdate(carId);
			}
		}, 2000L);
	}

	public class ViewHolder {
		@ViewInject(R.id.user_head_portrait)
		private CircleImg user_head_portrait;
		@ViewInject(R.id.platenum)
		private TextView platenum;
		@ViewInject(R.id.people_count)
		private TextView people_count;
		@ViewInject(R.id.item_title)
		private TextView itemtitle;
	}

	/**
	 * Binds a list of channel items to a grid cell layout. `changeType` is passed on as the "type"
	 * extra when a cell is tapped.
	 */
	public class MyGirdewAdapter extends MyBaseAdapter {
		private List<GroupResult.groupinfo> data;
		private int changeType;

		public MyGirdewAdapter(List datas, int type) {
			super(datas);
			data = datas;
			this.changeType = type;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled cell is reused, but its child views are still looked up on every bind.
			if (convertView != null) {
				view = convertView;
				// 调高效optimize the ListView
			} else {
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_zhibo, parent, false);
			}
			System.out.println("listview中的代码被执行了");
			TextView itemtitle = (TextView) view.findViewById(R.id.item_title);
			TextView platenum = (TextView) view.findViewById(R.id.platenum);
			TextView people_count = (TextView)view.findViewById(R.id.people_count);
			itemtitle.setText(data.get(position).channelName);
			String name = data.get(position).anchorman.name;
			System.out.println(name);
			// Uses the same first-and-last-character masking as the recommendation header.
			platenum.setText(name.substring(0, 1)+"*****"+name.substring(name.length()-1));
			people_count.setText(data.get(position).count+"");
			CircleImg user_head_portrait = (CircleImg) view.findViewById(R.id.user_head_portrait);
			imageLoader.DisplayImage("http://img.carapp.example/"
					+ data.get(position).anchorman.portraitPath, user_head_portrait);
			
			RoundImageView iv = (RoundImageView) view.findViewById(R.id.iv_bj);
			imageLoader.DisplayImage("http://img.carapp.example/"
					+ data.get(position).logoPath, iv);
					// The listener is replaced on each bind, so a recycled cell opens the item at
					// its current position.
					iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ctx, LiaoTianShiActivity2.class);
							intent.putExtra("pindaoinfo", (Serializable) data.get(position));
							intent.putExtra("type",changeType);
							System.out.println("打印type的值::"+changeType);
							ctx.startActivity(intent);
						}
					});
			return view;
		}
	}

}

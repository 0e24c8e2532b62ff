/*
 * Lists the channels returned for the current car and routes taps to the chat and capture screens.
 * initData reads the saved plate number, takes element 3 of the matching UserDao row as the car
 * id, and POSTs it as a JSON "query" field. The success callback sorts the response's liveList
 * into three lists by channelType, which the adapter counts back to back. That same callback then
 * attaches the item-click, pull-down and scroll listeners. A pull-down sets isfrush and posts a
 * delayed message, and the handler ends the refresh animation and clears the flag.
 */
package com.cymevia.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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
import com.cymevia.dtts.activity.LiaoTianShiActivity;
import com.cymevia.dtts.activity.PaiSheActivity;
import com.cymevia.dtts.domain.GroupResult;
import com.cymevia.dtts.domain.GroupResult.groupinfo;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.view.DownFlushListView.IFlushListener;

import db.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiBoTingView extends BaseView implements OnClickListener {

	/**
	 * Element at index 3 of the row UserDao returns for the saved plate number; sent as "carId" in
	 * the list request.
	 */
	private String carId;
	private SharedPreferences sp;

	private UserDao mUserDao;
	@ViewInject(R.id.suoyouzhibo)
	private TextView suoyouzhibo;
	@ViewInject(R.id.myzhibo)
	private TextView myzhibo;

	/**
	 * Replaced by each response's liveList; its entries are copied into the three lists below.
	 */
	private List<groupinfo> pinDaoInfos;
	private MyAdapter adapter;
	@ViewInject(R.id.listview)
	private DownFlushListView listView;
	@ViewInject(R.id.chuangjian)
	private Button chuangjian;
	/**
	 * Set by a pull-down and cleared when the delayed handler message arrives about two seconds
	 * later; item clicks are ignored while it is set.
	 */
	private boolean isfrush = false;

	/**
	 * List positions run tuijianInfos first (channelType 1), then zhiboInfos (type 2), then
	 * huifangInfos (every other type).
	 */
	private List<groupinfo> zhiboInfos;
	private List<groupinfo> huifangInfos;
	private List<groupinfo> tuijianInfos;
	/**
	 * True only while a finger drags the list, so flings and idle scroll events leave the create
	 * button alone.
	 */
	private boolean scrollFlag = false;
	private int lastVisibleItemPosition;// 标记上次滑动位置
	private ImageLoader imageLoader;

	public ZhiBoTingView(Context ctx) {
		super(ctx);
	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.view_zhiboting, null);
		// Fills the @ViewInject fields from the inflated layout, so they stay null until initView
		// has run.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		suoyouzhibo.setTextColor(ctx.getResources()
				.getColor(R.color.textdianji));
		mUserDao = UserDao.getInstance(ctx);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		String plateNum = sp.getString(MyContants.plateNum, "");
		carId = mUserDao.getUserByPlatenum(plateNum).get(3);

		// The lists must exist before CheckUpdate, because its success callback adds to them.
		pinDaoInfos = new ArrayList<groupinfo>();
		zhiboInfos = new ArrayList<groupinfo>();
		huifangInfos = new ArrayList<groupinfo>();
		tuijianInfos = new ArrayList<groupinfo>();
		CheckUpdate(carId);
		chuangjian.setOnClickListener(this);
	}

	/**
	 * Sends {"carId": ...} by POST; the view stays empty until the asynchronous callback fills the
	 * lists.
	 */
	private void CheckUpdate(String carId2) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId", carId2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::" + content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://192.168.1.200:8080/ums/groupController/groupList.html";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("********************连接成功********************");
						String result = responseInfo.result;
						System.out.println(result);
						GroupResult paseJson = JsonUtils
								.paseGroupResult(result);
						pinDaoInfos = paseJson.obj.liveList;
						// Example: types [1, 2, 3, 2] give tuijianInfos 1 entry, zhiboInfos 2 and
						// huifangInfos 1, so getCount returns 4.
						for (int i = 0; i < pinDaoInfos.size(); i++) {
							if (pinDaoInfos.get(i).channelType == 1) {
								tuijianInfos.add(pinDaoInfos.get(i));
							} else if (pinDaoInfos.get(i).channelType == 2) {
								zhiboInfos.add(pinDaoInfos.get(i));
							} else {
								huifangInfos.add(pinDaoInfos.get(i));
							}
						}
						// The first response creates and attaches the adapter; later ones only
						// notify it, since it reads the lists directly.
						if (adapter == null) {
							adapter = new MyAdapter();
							listView.setAdapter(adapter);

						} else {
							adapter.notifyDataSetChanged();
						}
						// Listeners are attached only after a successful response, so before that
						// a pull-down or tap has no handler here.
						listView.setOnFlushListener(new IFlushListener() {

							@Override
							public void upLoadMore() {
								System.out.println("上拉刷新");

							}

							@Override
							public void downFlush() {
								isfrush = true;
								System.out.println("下拉刷新");
								// The handler does not read the what value; any delayed message
								// ends the refresh.
								handler.sendEmptyMessageDelayed(11, 2000);

							}
						});
						listView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (!isfrush) {
									System.out.println("我的条目被点击了");
									Intent intent = new Intent(ctx,
											LiaoTianShiActivity.class);
									groupinfo groupinfo = null;
									// Example: with 2 tuijian and 3 zhibo entries, position 4 maps
									// to zhiboInfos[2] and position 5 to huifangInfos[0].
									if (position < tuijianInfos.size()) {
										groupinfo = tuijianInfos
												.get(position);

									} else if (position >= tuijianInfos.size()
											&& position < tuijianInfos.size()
													+ zhiboInfos.size()) {
										groupinfo = zhiboInfos.get(position
												- tuijianInfos.size());
									} else {
										groupinfo = huifangInfos.get(position
												- tuijianInfos.size()
												- zhiboInfos.size());
									}

									// putExtra takes the entry as Serializable or Parcelable, so
									// groupinfo must be one of them.
									intent.putExtra("pindaoinfo", groupinfo);

									ctx.startActivity(intent);
									
								}
							}
						});
						listView.setOnScrollListener(new OnScrollListener() {

							
							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
								// Any other state, idle or fling, clears the flag.
								if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
									scrollFlag = true;
								} else {
									scrollFlag = false;
								}

							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
								if (scrollFlag) {

									// A rising first visible index means the content moved up,
									// which shows the create button; a falling index hides it.
									if (firstVisibleItem > lastVisibleItemPosition) {
										System.out.println("上划");
										chuangjian.setVisibility(View.VISIBLE);
									}
									if (firstVisibleItem < lastVisibleItemPosition) {
										System.out.println("下滑");
										chuangjian.setVisibility(View.GONE);
									}
									// The stored index changes only when the first visible row
									// does, so repeated events on the same row change nothing.
									if (firstVisibleItem != lastVisibleItemPosition) {
										lastVisibleItemPosition = firstVisibleItem;
									}
								}
							}
						});
					}

					// A failure is only logged, and the list keeps whatever it had.
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("请求失败了");
					}

				});
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.flushFinish();
			isfrush = false;
			super.handleMessage(msg);
		};
	};

	/**
	 * Counts the three lists together and inflates a fresh item_zhibo row for each position;
	 * getItem and getItemId return fixed values.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int size = zhiboInfos.size() + huifangInfos.size()
					+ tuijianInfos.size();
			return size;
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

			View view = View.inflate(ctx, R.layout.item_zhibo, null);
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the create button is registered here; it opens PaiSheActivity.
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

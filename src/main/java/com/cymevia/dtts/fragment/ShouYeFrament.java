/*
 * Shows a paged list of audio messages fetched from a remote endpoint, and falls back to a local
 * cache keyed by page number when there is no network. initData shows a loading dialog and calls
 * loadFirst for page 1. Swipe-to-refresh resets page to 1, clears the adapter and calls loadFirst
 * again, while scrolling to the bottom increments page and calls loadMore. Both loaders save each
 * successful response to the cache before parsing it, then append the parsed list to the adapter
 * through the handler. The page and isLoading fields are shared by the scroll listener and the
 * loadMore callbacks, and each failure path in loadMore rolls page back.
 */
package com.cymevia.dtts.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListMessageAdapter;
import com.cymevia.dtts.db.CacheDbDao;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.utils.DialogUtils;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import java.util.List;

import org.apache.http.Header;

/**
 * 首页fragment
 */
public class ShouYeFrament extends BaseFragment implements android.view.View.OnClickListener {


	/**
	 * Taken from the play-state image's background in initData, so item clicks, startdrawable and
	 * stopdrawable need initData to have run first.
	 */
	private AnimationDrawable drawable;
	/**
	 * Holds the most recently parsed response; the posted runnables read this field when they run
	 * rather than a local copy.
	 */
	private Latest latest;
	private ListMessageAdapter listMessageAdapter;
	private Handler handler = new Handler();
	private SwipeRefreshLayout srl_firstpage;
	private TextView title;
	private ImageButton ib_gongneng;
	private ListView listView;
	/**
	 * One-based number of the last page requested; it is raised before a loadMore request and
	 * lowered again when that load fails or returns no list.
	 */
	private int page = 1;
	/**
	 * True while a loadMore request or parse is in progress, so further scroll events do not
	 * request another page.
	 */
	private boolean isLoading = false;
	private ImageView ib_play_state;
	private ProgressDialog jiaZaiDialog;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载ContentView
		View view = inflater.inflate(R.layout.fragment_layout_shouye,
				container, false);
		listView = (ListView) view.findViewById(R.id.lisview);
		title = (TextView) view.findViewById(R.id.title);
		ib_gongneng = (ImageButton) view.findViewById(R.id.ib_gongneng);
		ib_gongneng.setOnClickListener(this);
		srl_firstpage = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_firstpage);
		srl_firstpage.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		srl_firstpage
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					// page is reset before loadFirst so the request asks for page 1, and the
					// adapter is cleared because parseLatestJson only appends.
					@Override
					public void onRefresh() {
						// 刷新加载回复初始状态
						page = 1;
						// 清空适配器数据
						listMessageAdapter.removeAllData();
						// 加载数据
						loadFirst();
					}
				});

		// 显示播放状态的动画
		ib_play_state = (ImageView) view.findViewById(R.id.ib_play_state);
		ib_play_state.setOnClickListener(this);

		// listview做显示音频信息
		// 初始化adapter
		listMessageAdapter = new ListMessageAdapter(mActivity);
		listView.setAdapter(listMessageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Assumes the adapter's getItem returns a Latest.ListMessage.
				Latest.ListMessage message = (Latest.ListMessage) parent.getAdapter()
						.getItem(position);
				// 将消息传递给ChannelActivity
				LianjieBianLiang.message = message;
				showChannel();
				// The play-state animation is stopped when the list is left for the channel
				// screen.
				if (drawable.isRunning()) {
					drawable.stop();
				}
				mActivity.overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Skips the check while the list has no child views, such as before the first
				// layout.
				if (listView != null && listView.getChildCount() > 0) {

					// Fires when the last item is visible, the list does not fit on one screen,
					// and no load is running; e.g. first 5 + visible 5 = total 10 and 5 ≠ 10
					// requests the next page, while 3 items all visible (3 ≠ 3 is false) does
					// nothing.
					if (firstVisibleItem + visibleItemCount == totalItemCount
							&& visibleItemCount != totalItemCount
							&& isLoading == false) {
						// Incremented before loadMore so the request URL uses the next page
						// number.
						page++;
						loadMore();
					}
				}
			}
		});

		return view;
	}

	@Override
	protected void refreshData() {

	}

	/**
	 * 加载下一页的数据
	 */
	private void loadMore() {
		// Set before either branch so scroll events during the request or cache read cannot start
		// a second load.
		isLoading = true;
		if (HttpUtils.isNetworkConnected(mActivity)) {
			// 加载最新的数据

			HttpUtils.get(
					"http://api.fmradio.example/apiradio/ar/getListForFirstPage?page="
							+ page, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtil.ZPLIntentFauil(statusCode, responseString);
							Myutils.showToast(mActivity, "连接超时");
							isLoading = false;
							// Rolls page back so the next scroll to the bottom retries the same
							// page.
							page--;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// 将获取到的数据存到本地
							CacheDbDao.getInstance(mActivity).saveMessage(page,
									responseString);
							parseMoreJson(responseString);
						}
					});
		} else {
			LogUtil.ZPL("没有网络");
			// 从本地数据库获取数据
			String json = CacheDbDao.getInstance(mActivity).getJson(page);
			// 判断json是否为空
			if (TextUtils.isEmpty(json)) {
				// With nothing cached for this page, the load ends and page is rolled back.
				LogUtil.ZPL("数据库中没有任何数据");
				isLoading = false;
				page--;
			} else {
				parseMoreJson(json);
			}
		}
	}

	/**
	 * 启动动画
	 */
	public void startdrawable() {
		if (!drawable.isRunning()) {
			drawable.start();
		}
	}

	/**
	 * 停止动画
	 */
	public void stopdrawable() {
		if (drawable.isRunning()) {
			drawable.stop();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText(R.string.shouye_title);
		drawable = (AnimationDrawable) ib_play_state.getBackground();
		
		// The dialog appears only for the first load; loadFirst and parseLatestJson dismiss it on
		// every path.
		jiaZaiDialog = DialogUtils.MyProgressDialog(mActivity, "正在加载");
		// 显示
		jiaZaiDialog.show();
		// 加载数据
		loadFirst();
	}

	/**
	 * 获取首页最新内容
	 */
	private void loadFirst() {
		if (HttpUtils.isNetworkConnected(mActivity)) {
			// 加载最新的数据
			HttpUtils.get(
					"http://api.fmradio.example/apiradio/ar/getListForFirstPage?page="
							+ page, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtil.ZPLIntentFauil(statusCode, responseString);
							Myutils.showToast(mActivity, "连接超时");
							srl_firstpage.setRefreshing(false);
							if (jiaZaiDialog.isShowing()) {
								jiaZaiDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// 将获取到的数据存到本地
							CacheDbDao.getInstance(mActivity).saveMessage(page,
									responseString);
							parseLatestJson(responseString);
						}
					});
		} else {
			// Offline, the dialog is dismissed before the cache read, since no request will finish
			// later.
			if (jiaZaiDialog.isShowing()) {
				jiaZaiDialog.dismiss();
			}
			LogUtil.ZPL("没有网络");
			// 从本地数据库获取数据
			String json = CacheDbDao.getInstance(mActivity).getJson(page);
			// 判断json是否为空
			if (TextUtils.isEmpty(json)) {
				LogUtil.ZPL("数据库中没有任何数据");

				// Only this branch stops the refresh spinner itself; the other branch relies on
				// parseLatestJson to do so.
				srl_firstpage.setRefreshing(false);
			} else {
				parseLatestJson(json);
			}
		}

	}

	private void parseMoreJson(String responseString) {

		Gson gson = new Gson();
		latest = gson.fromJson(responseString, Latest.class);
		// A response with no list means no more pages, so page is rolled back and loading ends at
		// once.
		if (latest.getObj() == null) {

			isLoading = false;
			page--;

		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 将数据转为集合
					List<Latest.ListMessage> messageLists = latest.getObj();

					listMessageAdapter.addList(messageLists);
					// isLoading is cleared only after the new items are added, inside the posted
					// runnable.
					isLoading = false;

				}
			});
		}
	}

	/**
	 * 将解析出来的主界面json数据显示出来
	 * 
	 * @param responseString
	 *            数据
	 */
	private void parseLatestJson(String responseString) {
		// 停止刷新
		srl_firstpage.setRefreshing(false);
		// The spinner and dialog are cleared before parsing, so they end even when the response
		// has no list.
		if (jiaZaiDialog.isShowing()) {
			jiaZaiDialog.dismiss();
		}
		LogUtil.ZPL("获得的数据::" + responseString);
		Gson gson = new Gson();
		latest = gson.fromJson(responseString, Latest.class);
		if (latest.getObj() != null) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					// 将数据转为集合
					List<Latest.ListMessage> messageLists = latest.getObj();

					listMessageAdapter.addList(messageLists);

				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.ZPL("这个打印存在于首页的fragment中的resume方法");
	}

	/**
	 * 显示当前频道的页面
	 */
	private void showChannel() {
		// Assumes the host activity is a MainActivityWithFragment.
		MainFragment mainFragment = ((MainActivityWithFragment) mActivity).findMainFragment();
		// Replaces this fragment with the channel fragment and records that fragment as the
		// current one.
		mainFragment.changefragment(this, mainFragment.getChannelFragment());
		mainFragment.setNowFragment(mainFragment.getChannelFragment());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 点击动画
		case R.id.ib_play_state:
			// The play-state button opens the channel screen only after an item has been chosen at
			// least once.
			if (LianjieBianLiang.message != null) {

				showChannel();
			}
			break;
		// 点击功能按钮
		case R.id.ib_gongneng:
			((MainActivityWithFragment) mActivity).toggle();
			break;
		default:
			break;
		}
	}
}

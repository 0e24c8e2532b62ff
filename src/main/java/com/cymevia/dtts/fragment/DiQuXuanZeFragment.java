/*
 * Lists places in the user's current city, fetched by location in pages, and opens the user list
 * for a street when its entry is tapped. initData wires up the adapter and the item-click and
 * scroll listeners, shows a progress dialog and loads page 1. loadata and loadMore share page and
 * isLoading with the scroll listener, so only one next-page request runs at a time. Before the
 * first successful page-1 response, a failure shows the inline failure text; after that, a missing
 * network only gives a toast.
 */
package com.cymevia.dtts.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListDiquAdapter;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.QuLumessage;
import com.cymevia.dtts.utils.DialogUtils;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import org.apache.http.Header;

public class DiQuXuanZeFragment extends BaseFragment implements View.OnClickListener{

	private ListView listView;
	private TextView tv_word;
	private ImageButton ib_fanhui;
	private String userID;
	private SharedPreferences sp;
	private ProgressDialog progressDialog;
	private TextView wangluo_fail;
	//是否第一次加载
	private boolean isFirstLoad = true;
	private int page = 1;
	//上拉加载的
	private boolean isLoading = false;
	
	private ListDiquAdapter diquAdapter;
	private SwipeRefreshLayout haoyou_srf;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_haoyou, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		tv_word = (TextView) view.findViewById(R.id.tv_word);
		wangluo_fail = (TextView) view.findViewById(R.id.wangluo_fail);
		haoyou_srf = (SwipeRefreshLayout) view.findViewById(R.id.haoyou_srf);
		haoyou_srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadata();
				// The spinner is stopped right after the request is sent, not when the request
				// answers.
				haoyou_srf.setRefreshing(false);
				
			}
		});
		ib_fanhui = (ImageButton) view.findViewById(R.id.ib_fanhui);
		ib_fanhui.setOnClickListener(this);
		return view;
	}

	@Override
	protected void refreshData() {
		
	}

	@Override
	protected void initData() {
		// initData runs after initView, so listView already exists here.
		sp = mActivity.getSharedPreferences("spname", Context.MODE_PRIVATE);
		diquAdapter = new ListDiquAdapter(mActivity);
		listView.setAdapter(diquAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.ZPL("点击了");
				// Passes the tapped entry's street with the userID set by loadata, so the target
				// fragment loads page 1 for that street.
				QuLumessage.Positions quLumess = (QuLumessage.Positions) parent.getAdapter().getItem(position);
				MainFragment mainFragment = ((MainActivityWithFragment)mActivity).findMainFragment();
				mainFragment.changefragment(mainFragment.getNowFragment(), mainFragment.getAddFrendsFragment());
				mainFragment.getAddFrendsFragment().setStreet(quLumess.getStreet(), userID, mActivity);
				mainFragment.setNowFragment(mainFragment.getAddFrendsFragment());
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			// A list that fits on screen never pages, e.g. 6 items with 6 visible; the bottom is
			// reached when the first visible index plus the visible count equals the total, e.g.
			// 14 + 6 == 20.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//全部显示
				if(visibleItemCount==totalItemCount){
					return;
				}
				if(listView!=null&&listView.getChildCount()!=0){
					//到底啦
					if(firstVisibleItem+visibleItemCount==totalItemCount){
						if(!isLoading){
							// Raised before the request; pasemoreJson lowers it again when obj is
							// null, so the same page is asked for next time.
							page++;
							loadMore();
						}
					}
				}
			}

		
		});
		
		progressDialog = DialogUtils.MyProgressDialog(mActivity, "加载中");
		progressDialog.show();
		loadata();
	}

	/**
	 * 上拉 加载更多
	 */
	private void loadMore() {
		isLoading = true;
		double lng = MyApplication.getBDLocation().getLongitude();
		double lat = MyApplication.getBDLocation().getLatitude();
		String url = "http://api.radio.example/apiradio/ar/getUsersByCity?userID="+userID+"&lng="+lng+"&lat="+lat+"&page="+page;
		HttpUtils.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				// On failure only isLoading is cleared, and page keeps its raised value.
				isLoading = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.ZPL("获取数据成功::"+responseString);
				pasemoreJson(responseString);
			}
		});
		
	}

	private void pasemoreJson(String responseString) {
				isLoading = false;
				Gson gson = new Gson();
				QuLumessage quLumessage = gson.fromJson(responseString, QuLumessage.class);
				if(quLumessage.getObj()==null){
					page--;
				}else{
					// Each further page also resets the title to the returned city name and adds
					// its positions to the adapter.
					tv_word.setText(quLumessage.getObj().getCityName());
					diquAdapter.addList(quLumessage.getObj().getPositions());
				}
		
	}

	/**
	 * 获取网络数据 
	 */
	private void loadata() {
		// Refreshes userID from the global login state on every page-1 load, so a later login is
		// picked up.
		userID = LianjieBianLiang.id;
		double lng = MyApplication.getBDLocation().getLongitude();
		double lat = MyApplication.getBDLocation().getLatitude();
		// page is reset before the network check, so a pull-to-refresh restarts paging even when
		// offline.
		page = 1;
		if(HttpUtils.isNetworkConnected(mActivity)){
			String url = "http://api.radio.example/apiradio/ar/getUsersByCity?userID="+userID+"&lng="+lng+"&lat="+lat+"&page="+page;
			HttpUtils.get(url, new TextHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					LogUtil.ZPLIntentFauil(statusCode, responseString);
					progressDialog.dismiss();
					// The failure text is shown only before the first successful load; later HTTP
					// failures just close the dialog.
					if(isFirstLoad){
						wangluo_fail.setVisibility(View.VISIBLE);
					}
					
				}

				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					LogUtil.ZPL("获取数据成功::"+responseString);
					paseJson(responseString);
				}
			});
		}else{
			progressDialog.dismiss();
			if(isFirstLoad){
				wangluo_fail.setVisibility(View.VISIBLE);
			}else{
				Myutils.showToast(mActivity, "网络无连接");
			}
		}
	}

	

	/**
	 * 解析数据
	 */
	private void paseJson(String responseString) {
		progressDialog.dismiss();
		// The first success hides the failure text for good, since isFirstLoad is never set back
		// to true.
		if(isFirstLoad){
			isFirstLoad = false;
			wangluo_fail.setVisibility(View.INVISIBLE);
		}
		
        Gson gson = new Gson();
        QuLumessage quLumessage = gson.fromJson(responseString, QuLumessage.class);
        // A null obj means no users were found, and the list is left as it was.
        if(quLumessage.getObj()==null){
			Myutils.showToast(mActivity, "暂未发现用户");
		}else{
			tv_word.setText(quLumessage.getObj().getCityName());
			diquAdapter.addLists(quLumessage.getObj().getPositions());
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_fanhui:
			// Back goes to LuYouFragment only once the verified-login flag is set; otherwise the
			// host activity's toggle runs.
			if(LianjieBianLiang.ISyanZhengDengLU){
				MainFragment mainFragment = ((MainActivityWithFragment)mActivity).findMainFragment();
				mainFragment.changefragment(mainFragment.getNowFragment(), mainFragment.getLuYouFragment());
				mainFragment.setNowFragment(mainFragment.getLuYouFragment());
			}else{
				((MainActivityWithFragment) mActivity).toggle();
				
			}
			break;

		}
	}

}

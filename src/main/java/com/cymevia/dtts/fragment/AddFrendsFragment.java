/*
 * Shows the users of one street in a paged list, with swipe-to-refresh and loading on scroll to
 * the bottom. setStreet stores the street and user ID and requests page 1, and later pages are
 * fetched when the list is scrolled to its end. page, isLoading and isFirstLoading are shared
 * between the request callbacks and the scroll listener, so only one next-page request runs at a
 * time and a failed page can be requested again. The view must exist before setStreet is called,
 * because the callbacks use the list and the refresh layout.
 */
package com.cymevia.dtts.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListAddFrendAdapter;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.AddFrend;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;

import org.apache.http.Header;

public class AddFrendsFragment extends BaseFragment implements View.OnClickListener{

 
	private ImageButton iv_fanhui;
	private TextView title;
	private String street;
	private String userID;
	private ListView listview;
	private SharedPreferences sp;
	//第几页
	private int page = 1;
	/**
	 * True while a next-page request is in flight; it blocks further paging until that request's
	 * callback runs.
	 */
	private boolean isLoading = false;
	//第一次加载的
	private boolean isFirstLoading = false;
	private TextView wangluo_fail;
	private boolean isfirstLoad = true;
	private SwipeRefreshLayout addf_srl;
	
	private ListAddFrendAdapter listAddFrendAdapter;
	
	public void setStreet(String street,String userID,Context context) {
		this.street = street;
		this.userID = userID;
		loaddata();
	}

	/**
	 * Resets to page 1 and sets isFirstLoading so the scroll listener cannot start a next-page
	 * request until this one answers; both callbacks clear it again.
	 */
	private void loaddata() {
		page = 1;
		isFirstLoading = true;
		double lng = MyApplication.getBDLocation().getLongitude();
		double lat = MyApplication.getBDLocation().getLatitude();
		String url = "http://api.radio.example/apiradio/ar/getUsersByStreet?userID="+userID+"&lng="+lng+"&lat="+lat+"&street="+street+"&page="+page;
		HttpUtils.get(url, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				addf_srl.setRefreshing(false);
				isFirstLoading = false;
				isfirstLoad = true;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.ZPL("连接成功:::"+responseString);
				personJson(responseString);
				
			}
			
		});
		
	}

	/**
	 * Builds a new adapter for each page-1 response, so a refresh replaces the list rather than
	 * appending to it; when obj is null the current adapter stays in place.
	 */
	private void personJson(String responseString) {
		
		addf_srl.setRefreshing(false);
		isFirstLoading = false;
		isfirstLoad = false;
		
		Gson gson = new Gson();
		AddFrend addFrend = gson.fromJson(responseString, AddFrend.class);
		if(addFrend.getObj()!=null){
			listAddFrendAdapter = new ListAddFrendAdapter(mActivity);
			listAddFrendAdapter.addLists(addFrend.getObj());
			listview.setAdapter(listAddFrendAdapter);
			
		}
		
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_addfrident, container, false);
		iv_fanhui = (ImageButton) view.findViewById(R.id.ib_fanhui);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.addluyoufragment_title);
		iv_fanhui.setOnClickListener(this);
		listview = (ListView) view.findViewById(R.id.listview);
		wangluo_fail = (TextView) view.findViewById(R.id.wangluo_fail);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			// Starts next-page loading only when the list is longer than the screen and its last
			// row is visible, e.g. 5 items with 5 visible returns early, while first 12 + visible
			// 8 == total 20 counts as the bottom.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//全部显示
				if(visibleItemCount==totalItemCount){
					return;
				}
				if(listview!=null&&listview.getChildCount()>0){
					//到底啦
					if(firstVisibleItem+visibleItemCount==totalItemCount){
						// isFirstLoading also blocks paging, so a next page is not started while a
						// page-1 request is pending.
						if(!isLoading&&!isFirstLoading){
							// page is raised before the request and lowered again on failure or an
							// empty result, so the next bottom scroll retries the same page, e.g.
							// 2 fails and goes back to 1, then 2 is requested again.
							page++;
							loadMore();
						}
					}
				}
			}

			
		});
		addf_srl = (SwipeRefreshLayout) view.findViewById(R.id.addf_srl);
		// Pull-to-refresh restarts from page 1; the spinner is stopped in the request callbacks.
		addf_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loaddata();
			}
		});
		
		return view;
	}

	@Override
	protected void refreshData() {
		loaddata();
	}

	private void loadMore() {
		isLoading = true;
		//经纬度信息
		double lng = MyApplication.getBDLocation().getLongitude();
		double lat = MyApplication.getBDLocation().getLatitude();
		String url = "http://api.radio.example/apiradio/ar/getUsersByStreet?userID="+userID+"&lng="+lng+"&lat="+lat+"&street="+street+"&page="+page;
		HttpUtils.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				addf_srl.setRefreshing(false);
				isLoading = false;
				page--;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.ZPL("连接成功:::"+responseString);
				//解析Gson
				personmoreJson(responseString);
			}

			
		});
		
	}

	private void personmoreJson(String responseString) {
		addf_srl.setRefreshing(false);
		isLoading = false;
		
		Gson gson = new Gson();
		AddFrend addFrend = gson.fromJson(responseString, AddFrend.class);
		if(addFrend.getObj()!=null){
			// Appends to the adapter built by personJson, so paging relies on an earlier page-1
			// response having created it.
			listAddFrendAdapter.addList(addFrend.getObj());
			
		}else{
			page--;
		}
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_fanhui:
			// Back switches to the area list fragment through MainFragment and then records it as
			// the current fragment.
			MainFragment mainFragment = ((MainActivityWithFragment)mActivity).findMainFragment();
			mainFragment.changefragment(mainFragment.getNowFragment(), mainFragment.getDiQuXuanZeFragment());
			mainFragment.setNowFragment(mainFragment.getDiQuXuanZeFragment());
			break;
		}

	}

}

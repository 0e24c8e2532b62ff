/*
 * A fragment that lists the user's orders page by page and starts confirmation for an unclaimed
 * one. loadata requests the page held in page and passes it to adapter.addAllList;
 * pull-to-refresh, any activity result and becoming visible reset page to 1, clear the adapter and
 * call loadata. Scrolling to the end raises page and calls loadMore, which appends. onScroll
 * starts loadMore only while isLoading is false, and page is stepped back when that request fails
 * or returns no data. Tapping an order with status 0 fetches the default address, then opens
 * WriteAddress or OrderActivity with that address and the order ID.
 */
package com.cymevia.dtts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListGoodsAdapter;
import com.cymevia.dtts.fragment.BaseFragment;
import com.cymevia.dtts.fragment.MenuFragment;
import com.cymevia.dtts.model.DefaultAddress;
import com.cymevia.dtts.model.Draw;
import com.cymevia.dtts.model.OrderList;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 这个是显示订单列表的地方
 * 订单状态更新
 *
 */
public class OrderListActivity extends BaseFragment {
	/**
	 * Set in initView and set back to null in onDestroy.
	 */
	public static OrderListActivity orderListActivity;
	private ListView listview;
	private ListGoodsAdapter adapter; 
	private SwipeRefreshLayout srl_myorderlist; //下拉刷新
	private LinearLayout ll_nogoods;   //没有订单时显示的界面
	private Button bt_lingqu;
	/**
	 * The order tapped last; paseJson reads it when the address response arrives, so it must still
	 * hold that order then.
	 */
	private OrderList.OrderListMessage orderListMessage;
	/**
	 * Request code for both WriteAddress and OrderActivity; onActivityResult ignores it and
	 * switches on the result code.
	 */
	public static final int OrderListActivityResult = 700;
	/**
	 * 1-based number of the last page requested; onScroll raises it and a failed or empty loadMore
	 * lowers it again.
	 */
	private int page=1;
	//翻页标识
	private boolean isLoading = false;
	private ImageButton ib_fanhui;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.activity_orderlist, container, false);
		orderListActivity = this;
        srl_myorderlist = (SwipeRefreshLayout) convertView.findViewById(R.id.srl_myorder);
        
		//给下拉刷新添加监听器
		srl_myorderlist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// page is reset before loadata so the refresh asks for page 1 into an emptied
				// adapter.
				page = 1;
				adapter.removeAlldata();
				loadata();
			}
		});
        
		//去领取
		bt_lingqu = (Button) convertView.findViewById(R.id.bt_lingqu);
		bt_lingqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换至首页
				MenuFragment menuFragment = ((MainActivityWithFragment)mActivity).findMenuFragment();
				menuFragment.setIsMenuChoose(false);
				menuFragment.getTv_huanlesong().setChecked(true);
			}
		});
		
		//加载数据
		listview = (ListView) convertView.findViewById(R.id.listview);
		adapter = new ListGoodsAdapter(mActivity);
		listview.setAdapter(adapter);
		
		//加载数据
		loadata();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items with any status other than 0 are ignored on tap.
				orderListMessage = (OrderList.OrderListMessage) parent.getItemAtPosition(position);
				//0代表未领取
				if(orderListMessage.getOrderStatus()==0){
					LogUtil.ZPL("未领取被电价了");
					//加载默认地址
					loadAddress();
				}
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				if(listview!=null){  //滑到底部时加载下一页
					if(listview.getChildCount() >0){
						// The end is reached when firstVisibleItem + visibleItemCount equals the
						// total, and lists that fit on one screen are skipped. With first 5,
						// visible 5, total 10 the next page loads; with first 0, visible 10, total
						// 10 nothing happens.
						if((firstVisibleItem + visibleItemCount)==totalItemCount && visibleItemCount!=totalItemCount){
							if(!isLoading){
								// page is raised before the request so loadMore asks for the next
								// page.
								page++;
								loadMore();
							}
						}
					}
				}
			}
		});

		ib_fanhui = (ImageButton) convertView.findViewById(R.id.ib_fanhui);
		ib_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivityWithFragment)mActivity).toggle();
				
			}
		});
		//没有订单列表显示时候的界面
		ll_nogoods = (LinearLayout) convertView.findViewById(R.id.ll_nogoods);
		
		return convertView;
	}
	
	@Override
	protected void refreshData() {
	}
	
	/**
	 * 加载更多的列表数据
	 */
	private void loadMore(){
		isLoading=true;
		HttpUtils.get("http://api.radio-shop.example/apiradio/ar/getOrders?userID="+LianjieBianLiang.id+"&page="+page, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				isLoading=false;
				// Undoes the increment from onScroll so the same page is asked for at the next
				// scroll to the end.
				page--;
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				LogUtil.ZPL(responseString);
				paserMoreJson(responseString);
			}
		});
	}
	
	/** 加载更多的数据解析
	 * @param responseString
	 */
	private void paserMoreJson(String responseString) {
		// Cleared before parsing so a later scroll can start another request.
		isLoading = false;
		Gson gson = new Gson();
		OrderList orderList = gson.fromJson(responseString, OrderList.class);
		// A null obj steps page back, so the next scroll to the end asks for the same page again.
		if(orderList.getObj()==null) { //如果返回的数据为null,说明已经没有数据可以加载了
			page--;
		}else{
			adapter.addList(orderList.getObj());//将获取到数据添加进集合里面
		}
	}
	
	/**
	 * 加载地址
	 */
	private void loadAddress(){
		// The same default-address request as in OrderActivity, but paseJson here opens a screen
		// instead of filling views.
		HttpUtils.get("http://api.radio-shop.example/apiradio/ar/getDefaultAddr?userID="+LianjieBianLiang.id, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.ZPL(responseString);
				paseJson(responseString);
			}

		});
	}
	
	/**
	 * 通过地址来进行相关的判断
	 * 
	 * 操作流程
	 * 判断有没有默认的地址如果有,直接进入订单派送页面
	 * 如果没有,让用户进行填写
	 * @param responseString
	 */
	private void paseJson(String responseString) {
		// One intent serves both branches; only its target class and extras differ.
		Intent intent = new Intent();
		Gson gson = new Gson();
		DefaultAddress address = gson.fromJson(responseString, DefaultAddress.class);
		if(address.getObj()==null){
			//如果返回的是null,说明用户没有默认地址
			//跳往新建地址的页面
			intent.setClass(mActivity, WriteAddress.class);
		}else{
			Draw draw = new Draw();
			Draw.urlmessage urlmessage = draw.new urlmessage();
			urlmessage.setUrl(orderListMessage.getGoodsImg().get(0).getUrl());
			List<Draw.urlmessage> list = new ArrayList<Draw.urlmessage>();
			list.add(urlmessage);
			//把需要获取的数据传递到订单界面,让用户确认下单
			intent.setClass(mActivity, OrderActivity.class);
			// These two extras are exactly what OrderActivity.onCreate reads.
			intent.putExtra("address", address.getObj()); //默认地址对象
			intent.putExtra("goodsId", orderListMessage.getOrderID());//订单ID
		}
		// Both branches use request 700, and whatever comes back, onActivityResult reloads page 1.
		startActivityForResult(intent, OrderListActivityResult);
	}
	
	private void loadata(){
		isLoading=true;
		HttpUtils.get("http://api.radio-shop.example/apiradio/ar/getOrders?userID="+LianjieBianLiang.id+"&page="+page, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				isLoading=false;
				// The refresh spinner is hidden on failure as well as on success.
				srl_myorderlist.setRefreshing(false);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				LogUtil.ZPL(responseString);
				paserGoodsList(responseString);
				srl_myorderlist.setRefreshing(false); //收起
			}
		});
	}
	
	/**
	 * 订单解析
	 * @param responseString
	 */
	private void paserGoodsList(String responseString) {
		isLoading = false;
		Gson gson = new Gson();
		OrderList orderList = gson.fromJson(responseString, OrderList.class);
		// A null obj from this page-1 load shows ll_nogoods; empty later pages go through
		// paserMoreJson and leave it unchanged.
		if(orderList.getObj()!=null) {
			//如果不为空
			adapter.addAllList(orderList.getObj());  
			ll_nogoods.setVisibility(View.GONE);  //隐藏界面
		}else{
			//如果订单为空,显示这个加载界面
			ll_nogoods.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case WriteAddress.WriteAddressResultCode:
			// A "success" from WriteAddress re-runs loadAddress, which now finds the new default
			// address and opens OrderActivity for the same tapped order.
			if(data.getStringExtra("result").equals("success")){
				loadAddress();
			}
			break;
		default:
			break;
		}
		// Every result, whatever its code, reloads the list from page 1.
		page = 1;
		adapter.removeAlldata();
		loadata(); //正常加载
	}
	
	@Override
	public void onDestroy() {
		orderListActivity = null;
		super.onDestroy();
	}
	
	
	/**
	 *  监听隐藏或者是显示状态,显示时重新加载列表
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again the list restarts at page 1.
		if(!hidden){
			//如果隐藏的状态为 false
            page = 1;
    		adapter.removeAlldata();
    		//重新加载数据
    		loadata();
		}
	}
}

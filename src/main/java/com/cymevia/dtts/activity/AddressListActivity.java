/*
 * Shows the user's addresses in a paged list fetched over HTTP, and hands a chosen address back to
 * the calling screen through an activity result. onCreate reads the incoming address id, binds the
 * views, wires the listeners and then fetches page 1. Pull-to-refresh and a finished add or edit
 * reset page to 1 and reload, while scrolling to the bottom increments page and fetches the next
 * page through a separate path. Both request paths share the page counter and the isLoading flag:
 * isLoading stops the scroll listener from starting another load while one is pending, and page is
 * stepped back when a further page comes back empty. Gson parses each response into GetAddress,
 * and its obj list is passed to the adapter.
 */
package com.cymevia.dtts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListGoodsListAdapter;
import com.cymevia.dtts.model.GetAddress;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;

import org.apache.http.Header;

public class AddressListActivity extends BaseAcitivty implements View.OnClickListener {
	private ListView listView;
	private ImageButton ib_fanhui;
	private ListGoodsListAdapter adapter;
	private Button bt_addAddress;
	private TextView tv_xiugai;
	/**
	 * Taken from the launching intent's "addressid" extra and passed to the adapter; it is null
	 * when the extra is absent.
	 */
	private String addressid;
	private SwipeRefreshLayout srl_goodsaddress;
	/**
	 * Next page to request; reset to 1 on refresh and after an add or edit, and incremented by the
	 * scroll listener just before loadMore.
	 */
	private int page=1;
	/**
	 * Set while either request is pending; the scroll listener skips loadMore while it is true, so
	 * reaching the bottom starts only one request at a time.
	 */
	private boolean isLoading=false;
	/**
	 * Result code sent back to the caller both when an address is chosen and on back press, the
	 * latter with no data.
	 */
	public static final int addresslistResult=301;
	/**
	 * Shared by the add and edit screens; onActivityResult tells them apart by resultCode, not by
	 * this request code.
	 */
	public static final int addresslistactRequest=300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsaddress);
		addressid=getIntent().getStringExtra("addressid");
		findview();
		initview();
		loaddata();
	}

	/**
	 * Requests the current page for user LianjieBianLiang.id. Both callbacks clear isLoading and
	 * stop the refresh spinner, so a failed request still lets later scroll loads run.
	 */
	private void loaddata() {
		isLoading=true;
		HttpUtils.get("http://api.app.example/apiradio/ar/getAddrs?userID="+LianjieBianLiang.id+"&page="+page, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.ZPL(responseString);
				isLoading=false;
				paserAddressJson(responseString);
				srl_goodsaddress.setRefreshing(false);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				srl_goodsaddress.setRefreshing(false);
				isLoading=false;
			}
		});
	}

	/**
	 * Parses the response into GetAddress and passes its obj list to adapter.addAllList; a null
	 * obj leaves the adapter unchanged.
	 */
	private void paserAddressJson(String responseString) {
		Gson gson=new Gson();
		GetAddress data=gson.fromJson(responseString, GetAddress.class);
		if(data.getObj()!=null){
			adapter.addAllList(data.getObj());
		}
		
	}
	private void initview() {
		ib_fanhui.setOnClickListener(this);
		bt_addAddress.setOnClickListener(this);
		adapter=new ListGoodsListAdapter(this,addressid);
		listView.setAdapter(adapter);
		tv_xiugai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label's own text stores the mode: each tap switches it to the other label,
				// sets adapter state 1 or 0, and hides the add button while state is 1.
				String str=tv_xiugai.getText().toString().trim();
				if(str.equals("修改")){
					tv_xiugai.setText("完成");
					adapter.setStatue(1);
					bt_addAddress.setVisibility(View.GONE);
				}else if(str.equals("完成")){
					tv_xiugai.setText("修改");
					adapter.setStatue(0);
					bt_addAddress.setVisibility(View.VISIBLE);
				}
			}
		});
		adapter.setRladdressListener(new ListGoodsListAdapter.RladdressListener() {
			
			@Override
			public void choose(GetAddress.GetAddressmessge addresslist) {
				//跳回去
				Intent intent=new Intent();
				intent.putExtra("addressmessage", addresslist);
				setResult(addresslistResult, intent);
				finish();
			}

			@Override
			public void change(GetAddress.GetAddressmessge addresslist) {
				Intent intent=new Intent(AddressListActivity.this,ReviseReciveAddress.class);
				intent.putExtra("message", addresslist);
				startActivityForResult(intent, addresslistactRequest);
			
			}
		});
		
		srl_goodsaddress.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page=1;
				loaddata();
			}
		});
		//滑动到底部加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
                // Calls loadMore when the last row is visible, the list is longer than the screen
                // and nothing is loading. Example: first 5 + visible 6 == total 11, and 11 != 6,
                // so page goes from 1 to 2. The child-count check skips calls made before any rows
                // are laid out.
                if(listView != null && listView.getChildCount() > 0){
                	// 检查是否可以滚动，检查最后一个item是否完全显示 
                	if((firstVisibleItem+visibleItemCount ==totalItemCount) && visibleItemCount !=totalItemCount&& !isLoading){
    					//加载更多
    					page++;
    					loadMore();
    				}
                }
			}
		});
	}
	/**
	 * Same request as loaddata, but for the already incremented page; results go through
	 * paseMoreJson and the refresh spinner is left alone.
	 */
	private void loadMore() {
		
		isLoading=true;
		HttpUtils.get("http://api.app.example/apiradio/ar/getAddrs?userID="+LianjieBianLiang.id+"&page="+page, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.ZPL(responseString);
				paseMoreJson(responseString);
				isLoading=false;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				isLoading=false;
			}
		});
	}
	private void paseMoreJson(String responseString) {
		Gson gson =new Gson();
		GetAddress data=gson.fromJson(responseString, GetAddress.class);
		// A null obj means there is no further page, so page is stepped back. Example: page 3
		// returns nothing, page drops to 2, and the next bottom reach requests 3 again.
		if(data.getObj()==null){    //下拉时候没有数据了
			page--;
		}else{
			// Uses addList here, whereas the first-page path uses addAllList.
			adapter.addList(data.getObj());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always reports addresslistResult with a null intent, so the caller gets a result
		// code even when nothing was chosen.
		setResult(addresslistResult, null);
		super.onBackPressed();
	}

	private void findview() {
		listView=(ListView) findViewById(R.id.listview);
		ib_fanhui=(ImageButton) findViewById(R.id.ib_fanhui);
		bt_addAddress=(Button) findViewById(R.id.bt_addAddress);
		tv_xiugai=(TextView) findViewById(R.id.tv_xiugai);
		srl_goodsaddress=(SwipeRefreshLayout) findViewById(R.id.srl_goodsaddress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_fanhui:
			onBackPressed();
			break;
		case R.id.bt_addAddress:
			Intent intent=new Intent();
			intent.setClass(this, WriteAddress.class);
			startActivityForResult(intent, addresslistactRequest);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.ZPL("结果返回码addressList中的::resultCode"+resultCode);
		LogUtil.ZPL("结果返回码addressList中的::requestCode"+requestCode);
		// Dispatches on resultCode, so each child screen is identified by its own result code.
		switch (resultCode) {
		case WriteAddress.WriteAddressResultCode://写完地址的返回结果
			LogUtil.ZPL("写完地址的返回结果");
			// A "fail" result extra leaves the list unchanged and returns before
			// super.onActivityResult; any other value reloads from page 1.
			if(data.getStringExtra("result").equals("fail")){
				LogUtil.ZPL("保存失败");
				return;
			}else{
				LogUtil.ZPL("保存成功");
				page=1;
				loaddata();
			}
			break;
		case ReviseReciveAddress.ReviseResultCode:
			page=1;
			loaddata();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}

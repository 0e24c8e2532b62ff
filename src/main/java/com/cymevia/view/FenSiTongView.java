/*
 * Shows three pager pages of a car's relation lists (friends, blocked users and users who follow
 * it), fetched from a server by car id, and it can also change one relation. initView inflates the
 * layout and wires the three tab buttons; initData finds the car id from the saved plate number
 * and starts a POST. A reply with code 200 is cached, parsed into the three list fields, and a new
 * ViewPagerAdapter is set, whose pages read those fields when they are built. Tab clicks move the
 * pager and recolour the three underline views.
 */
package com.cymevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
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
import com.cymevia.dtts.adapter.MyBaseAdapter;
import com.cymevia.dtts.domain.ConcerningList;
import com.cymevia.dtts.domain.getResult;
import com.cymevia.popwindow.ShowMessagePopupWindow;
import com.cymevia.util.CacheUtils;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;

import db.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView must run before initData, since the request's callback calls paseJson, which uses
 * myViewPager injected by initView.
 */
public class FenSiTongView extends BaseView implements android.view.View.OnClickListener {

	@ViewInject(R.id.bt_cart_all)
	private  TextView bt_cart_all;
	@ViewInject(R.id.show_cart_all)
	private View show_cart_all;
	@ViewInject(R.id.bt_cart_low)
	private TextView bt_cart_low;
	@ViewInject(R.id.bt_cart_stock)
	private TextView bt_cart_stock;
	@ViewInject(R.id.show_cart_low)
	private View show_cart_low;
	@ViewInject(R.id.show_cart_stock)
	private View show_cart_stock;
	@ViewInject(R.id.myviewpager)
	private MyViewPager myViewPager;
	
	/**
	 * 分司统界面
	 */
	private MyAdapter adapter1,adapter2;
	/**
	 * 用户数据库对象
	 */
	private UserDao mUserDao;
	private ImageLoader imageLoader;
	private ShowMessagePopupWindow messagePopupWindow;
	/**
	 * 存储本地数据
	 */
	private SharedPreferences sp;
	/**
	 * 车辆id
	 */
	private String carId;
	/**
	 * 用户的好友数据列表
	 */
	private List<ConcerningList.Info> UserHaoyouList=new ArrayList<ConcerningList.Info>();
	/**
	 * 我的拉黑数据
	 */
	private List<ConcerningList.Info> UserLaHeiList=new ArrayList<ConcerningList.Info>();
	/**
	 * 关注我的用户
	 */
	private List<ConcerningList.Info> UserContantMe=new ArrayList<ConcerningList.Info>();
	
	public FenSiTongView(Context ctx) {
		super(ctx);
	}

	@Override
	public View initView() {
		View view=View.inflate(ctx, R.layout.view_fensitong, null);
		ViewUtils.inject(this, view);
		bt_cart_all.setOnClickListener(this);
		bt_cart_low.setOnClickListener(this);
		bt_cart_stock.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		mUserDao=UserDao.getInstance(ctx);
		sp=ctx.getSharedPreferences("config",Context.MODE_PRIVATE);
		
		imageLoader=new ImageLoader(ctx);
		
		String plateNum=sp.getString(MyContants.plateNum, "");
		// The car id is element 3 of the row returned for the saved plate number; it becomes the
		// key of the relation request.
		carId=mUserDao.getUserByPlatenum(plateNum).get(3);
		String userLocationUrl="http://api.app.example/ums/userController/users_1.html";
		
		/**
		 * 使用缓存获取数据，重复使用，因为服务器的地址是同一个，这样只能使用同一个名称作为标志
		 */
		 CacheUtils.getCache(ctx, userLocationUrl);
		
		// The request runs asynchronously, so the pager has no adapter until a successful reply
		// reaches paseJson.
		getmyConcerningList(carId);

	}

	private ViewPagerAdapter mpaAdapter;
	/**
	 * 解析获取到的结果
	 * @param result
	 */
	private void paseJson(String result) {
		ConcerningList paseConcerningListResult = JsonUtils.paseConcerningListResult(result);
		// msg is parsed as an integer, so a non-numeric value throws NumberFormatException here.
		int msg = Integer.parseInt(paseConcerningListResult.msg);

		if (msg == 200) {
			
			// Each list is replaced only when the reply contains it; a missing field keeps the
			// earlier list. The new list object is handed by reference to page views built
			// afterwards.
			if (paseConcerningListResult.obj.myConcerningList != null) {
				UserHaoyouList = paseConcerningListResult.obj.myConcerningList;
			}
			if (paseConcerningListResult.obj.defriendList != null) {
				UserLaHeiList = paseConcerningListResult.obj.defriendList;
			}
			if (paseConcerningListResult.obj.concernMeList != null) {
				UserContantMe = paseConcerningListResult.obj.concernMeList;
			}
		}else {
			System.out.println("获取数据的状态码为：：："+msg);
		}

		// A new adapter instance makes the pager drop its old pages and rebuild them from the
		// updated lists, starting on the friends page.
		mpaAdapter=null;
		mpaAdapter=new ViewPagerAdapter();
		myViewPager.setAdapter(mpaAdapter);// 设置适配器
		myViewPager.setCurrentItem(0);// 显示第一页
	}
	

	/**
	 *  获取用户的好友和拉黑的数据
	 * @param carId ：车辆id
	 */
	private void getmyConcerningList(String carId) {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("carId", carId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("在获取好友传递的参数::::" + content);

		RequestParams params = new RequestParams();

		// The whole request is one form field, query, holding JSON text such as {"carId":<carId>}.
		params.addBodyParameter("query", content);

		HttpUtils http = new HttpUtils();

		String url = "http://api.app.example/ums/userController/users_1.html";

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			// 获取数据成功的回调
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String resutlt = responseInfo.result;
				System.out.println("用户的好友和黑名单：：" + resutlt);

				ConcerningList paseConcerningListResult = JsonUtils.paseConcerningListResult(resutlt);
				int msg = Integer.parseInt(paseConcerningListResult.msg);

				// Only a code 200 reply is cached and shown; on any other code or a network
				// failure the lists and the pager stay as they were.
				if (msg == 200) {

					/**
					 * 保存数据到本地缓存里面区
					 */
					String userLocationUrl = "http://api.app.example/ums/userController/users_1.html";
					CacheUtils.saveCache(ctx, userLocationUrl, resutlt);

					// paseJson parses the same text a second time and does the list and pager
					// update.
					paseJson(resutlt);

				} else {
					System.out.println("获取数据的状态码为：：："+msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				System.out.println("获取好友列表的时候联网失败");
			}
		});
	}
	
	/**
	 * 修改好友的关系
	 */
	public void send(String carIdA,String carIdB,int oldRelation,int nowRelation) {

		JSONObject jsonObject = new JSONObject();

		try {

			// The relation codes go to the server exactly as passed, in the same single query
			// field used for the list request.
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

		params.addBodyParameter("query", content);

		HttpUtils http = new HttpUtils();

		String url = "http://api.app.example/ums/userController/changeRelation.html";

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			// 获取数据成功的回调
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				getResult pasGetResult = JsonUtils.pasGetResult(result);

				int msg = Integer.parseInt(pasGetResult.msg);
				// Only code 200 counts as success; any other code and a network failure both show
				// the failure toast.
				if (msg == 200) {
					System.out.println("修改成功");
					// The cast requires ctx to be an Activity; any other Context throws
					// ClassCastException here.
					MyUtil.showToast((Activity) ctx, "修改成功");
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

	@Override
	public void onClick(View v) {
		// Each tab maps to a page index (all 0, low 1, stock 2); its underline view turns tv_Red
		// and the other two turn bg_Gray.
		switch (v.getId()) {
		case R.id.bt_cart_all:
			adapter1=null;
			adapter1=new MyAdapter(UserHaoyouList);
			myViewPager.setCurrentItem(0);
			show_cart_all.setBackgroundColor(ctx.getResources().getColor(R.color.tv_Red));
			show_cart_low.setBackgroundColor(ctx.getResources().getColor(R.color.bg_Gray));
			show_cart_stock.setBackgroundColor(ctx.getResources().getColor(R.color.bg_Gray));
			
			
			break;
		case R.id.bt_cart_low:
			adapter2=null;
			adapter2=new MyAdapter(UserLaHeiList);
			myViewPager.setCurrentItem(1);
			show_cart_low.setBackgroundColor(ctx.getResources().getColor(R.color.tv_Red));
			show_cart_all.setBackgroundColor(ctx.getResources().getColor(R.color.bg_Gray));
			show_cart_stock.setBackgroundColor(ctx.getResources().getColor(R.color.bg_Gray));
			break;
		case R.id.bt_cart_stock:
			myViewPager.setCurrentItem(2);
			show_cart_stock.setBackgroundColor(ctx.getResources().getColor(R.color.tv_Red));
			show_cart_all.setBackgroundColor(ctx.getResources().getColor(R.color.bg_Gray));
			show_cart_low.setBackgroundColor(ctx.getResources().getColor(R.color.bg_Gray));
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * 好友、拉黑、关注我三个页面的适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// The fixed count of three matches the three tabs and the three branches in
			// instantiateItem.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key object.
			return arg0 == (View) arg1;
		}

		// 销毁条目
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A removed page is rebuilt by instantiateItem when the pager needs it again, so it
			// then re-reads the current list fields.
			container.removeView((View) object);
		}

		// 初始化条目
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view=null;
			// Each page comes from a helper view, with initView called before initData, the same
			// order this class relies on.
			if (position==0) {
				ViewWoDeHaoYou mDeHaoYou=new ViewWoDeHaoYou(ctx, UserHaoyouList);
				view=mDeHaoYou.initView();
				mDeHaoYou.initData();
			}else if (position==1) {
				ViewWoLaHei mHei=new ViewWoLaHei(ctx,UserLaHeiList);
				view=mHei.initView();
				mHei.initData();
			}else if (position==2) {
				ViewContantMe contantMe=new ViewContantMe(ctx,UserContantMe);
				view=contantMe.initView();
				contantMe.initData();
			}

			// The view must be added to the container before it is returned; positions past 2 are
			// never requested because getCount is 3.
			container.addView(view);
			return view;
		}
	}
	
	/**
	 * 分司统的适配器
	 */
	public class MyAdapter extends MyBaseAdapter{
		
		private List<ConcerningList.Info> data=new ArrayList<ConcerningList.Info>();
		
		
		public MyAdapter(List data) {
			super(data);
			// data refers to the same list object passed to the superclass.
			this.data=data;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row, without reusing convertView or reading the item at
			// position.
			View view=View.inflate(ctx, R.layout.item_fenshi_guanli, null);
			return view;
		}
		
	}
}

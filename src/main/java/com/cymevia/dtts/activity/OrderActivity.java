/*
 * Shows one order for confirmation and lets the user pay for it. onCreate reads the order ID and a
 * serialized address from the launching intent and fills the address views. It then fetches the
 * order and fills the image, name and price views from the response. The address can be changed by
 * returning from AddressListActivity or WriteAddress; onActivityResult sends each result to a view
 * update, a re-fetch of the current address or a re-fetch of the default address, and each of
 * these updates addressId. The pay button sends addressId for the order and then starts WXpay or
 * ZhifubaoPay according to zhifuStatue, and a broadcast with action cn.cymevia.zhifu closes the
 * screen.
 */
package com.cymevia.dtts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymevia.dtts.R;
import com.cymevia.dtts.model.DefaultAddress;
import com.cymevia.dtts.model.GetAddress;
import com.cymevia.dtts.model.Order;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.wxapi.WXpay;
import com.cymevia.dtts.zhifubaoapi.ZhifubaoPay;

import org.apache.http.Header;

/**
 * 确认订单页面:
 *    1.通过订单号获取商品的信息展示商品给用户
 *    2.显示地址,让用户选择
 *    3.调用三方(微信或者支付宝),让用户支付
 */
public class OrderActivity extends BaseAcitivty{
	/**
	 * Set to the newest instance in onCreate and set back to null in onDestroy.
	 */
	public static OrderActivity orderActivity;
	/**
	 * Payment-method codes kept in zhifuStatue; the pay button tests only for weixinpay and treats
	 * any other value as zhifubaopay.
	 */
	private final int	weixinpay = 0;
	private final int	zhifubaopay = 1;
	private RadioGroup rg_check;
	private RadioButton rb_chek_zhifubao;
	private RadioButton rb_check_weixinr;
	private int zhifuStatue = weixinpay;   //默认为微信支付
	private Button bt_sure_pay;  //确认购买按钮
	private ImageButton ib_fanhui;   //返回按钮
	/**
	 * Starts as the ID of the address from the intent and is replaced whenever a picked,
	 * re-fetched or default address is applied; sendAddressOrder sends whatever value it holds at
	 * click time.
	 */
	private String addressId;  //地址的ID
	private DefaultAddress.DefaultAddresMessage  address; //收货地址信息对象
	private TextView tv_recivername;  //收货人名字
	private TextView reciverphone;  //收货人手机号
	private TextView reciveraddress;  //收货人地址
	private TextView tv_goods_oriprice;  //商品原价
	private TextView tv_goods_nowprice;  //商品现价
	private TextView tv_goods_tsprice;   //商品运费
	private ImageView iv_commodity;  //商品图片
	private TextView tv_shangpin_describe; //商品描述
	private RelativeLayout rl_address; //整个地址选择行
	private ZhifuBroadcastReciver zhifuBroadcastReciver;  //支付完成后广播监听
	/**
	 * Used as the request code for both AddressListActivity and WriteAddress, though
	 * onActivityResult switches only on the result code.
	 */
	public static final int OrderActivityRequest = 600;   //请求码
	public static final int OrderActivityResult = 601;   //返回码
	private ImageLoader imageLoader;   //获取图片
	private String goodsName;
	/**
	 * Total to pay in yuan as a float string, set only in paseJson; it stays null until the order
	 * request succeeds.
	 */
	private String goodsPrice;//商品价格
	/**
	 * Read from the intent extra goodsId and sent as orderID in the getOrder and setAddrForOrder
	 * requests, and passed to WXpay.
	 */
	private String goodsId; //商品订单ID
	/**
	 * Comes from the order response and is passed to ZhifubaoPay; null until paseJson runs.
	 */
	private String code; //商品code;
	
	public String getGoodsId() {
		return goodsId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderActivity = this;
		setContentView(R.layout.activity_order);
		// findview must come before initdata, which writes into the views it looks up.
		findview();
		rg_check = (RadioGroup) findViewById(R.id.rg_check);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this, AddressListActivity.class);
				// The current addressId goes along as extra addressid; the chosen address comes
				// back through onActivityResult.
				intent.putExtra("addressid", addressId);
				startActivityForResult(intent, OrderActivityRequest);
			}
		});
		
		//对RadioGroup进行监听
		rg_check.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than rb_check_weixin selects zhifubaopay.
				if(checkedId == R.id.rb_check_weixin){
					zhifuStatue = weixinpay;
				}else{
					zhifuStatue= zhifubaopay;
				}
			}
		});
		
		bt_sure_pay = (Button) findViewById(R.id.bt_sure_pay);
		bt_sure_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The address request runs asynchronously, so the payment below starts without
				// waiting for its response.
				sendAddressOrder();
				if(zhifuStatue == weixinpay){
					//调用微信支付,需要把商品的编号传去
					WXpay wXpay = new WXpay(OrderActivity.this, goodsId);
					wXpay.pay();		
				}else {
					//调用支付宝支付
					ZhifubaoPay zhifubaoPay = new ZhifubaoPay(OrderActivity.this, code, goodsName,"示例商城商品",goodsPrice);
					zhifubaoPay.payMoney();
				}
			}
		});

		Intent intent = getIntent(); //获取默认的地址
		// The launcher must supply the address and goodsId extras, as OrderListActivity.paseJson
		// does, because the address ID is read from them right away.
		address = (DefaultAddress.DefaultAddresMessage) intent.getSerializableExtra("address");
		goodsId=intent.getStringExtra("goodsId"); //获取商品编号
		addressId = address.getAddrID(); //获取地址ID编号
		initdata();
		
		// The receiver stays registered until onDestroy unregisters it.
		registerBroadcast();
	}
	
	/**
	 * 向服务器发送订单对应的地址
	 */
	private void sendAddressOrder(){
		// The response is only logged, so a failed match leaves addressId unchanged and nothing is
		// retried.
		HttpUtils.get("http://api.radio-shop.example/apiradio/ar/setAddrForOrder?orderID="+goodsId+"&addrID="+addressId, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.ZPL("这个是与地址的匹配" + responseString);
			}
		});
	}
	
	/**
	 * 注册广播,监听支付是否成功
	 */
	private void registerBroadcast(){
		zhifuBroadcastReciver = new ZhifuBroadcastReciver();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action finishes the screen through ZhifuBroadcastReciver.
		filter.addAction("cn.cymevia.zhifu");
		registerReceiver(zhifuBroadcastReciver, filter);
	}

	private void initdata() {
		//通过地址对象给地址赋值
		tv_recivername.setText(address.getName());  //获取到收件人的姓名
		reciverphone.setText(address.getPhoneNumber()); //获取到收件人的电话
		reciveraddress.setText(address.getAddress()); //获取到收件人的地址
		// The address is shown at once; the order details arrive later on the network callback.
		loadGood();
	}

	//加载商品(这里只是加载一件商品的网络请求)
	private void loadGood() {
		//商品数据加载
		LogUtil.ZPL("传过去的订单号::"+goodsId);
		HttpUtils.get("http://api.radio-shop.example/apiradio/ar/getOrder?orderID="+goodsId, new TextHttpResponseHandler() {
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
	//订单商品数据的解析
	private void paseJson(String responseString) {
		Gson gson = new Gson();
		Order order = gson.fromJson(responseString, Order.class);
		Order.OrderMessage goodsmessage = order.getObj();
		// Only the first goodsImg entry is shown, with its URL appended to the image host.
		imageLoader.displayImage("http://img.radio-shop.example/"+goodsmessage.getGoodsImg().get(0).getUrl(), iv_commodity); //显示图片
		// Prices arrive as strings of whole hundredths; for the total below, nowPrice "1000" and
		// tsPrice "500" give 10.0f + 5.0f, so goodsPrice is "15.0".
		goodsName = goodsmessage.getGoodsName(); //商品名字
		//价格拼接已经获取价格
		goodsPrice = ( Integer.parseInt(goodsmessage.getNowPrice())/100f
						+ Integer.parseInt(goodsmessage.getTsPrice())/100f)+"";
		code = goodsmessage.getCode(); //获取code
		// Each label divides by 100f with no fixed decimals, so an oriPrice of "1990" shows as
		// 原价:¥19.9元.
		tv_goods_oriprice.setText("原价:¥"+ Integer.parseInt(goodsmessage.getOriPrice())/100f +"元");
		tv_goods_nowprice.setText("现价:¥"+Integer.parseInt(goodsmessage.getNowPrice())/100f+"元");
		tv_goods_tsprice.setText("¥"+Integer.parseInt(goodsmessage.getTsPrice())/100f+"元");//运费
		tv_shangpin_describe.setText(goodsmessage.getGoodsName());//商品信息
	}

	private void findview() {
		tv_recivername = (TextView) findViewById(R.id.tv_recivername);
		reciverphone = (TextView) findViewById(R.id.reciverphone);
		reciveraddress = (TextView) findViewById(R.id.reciveraddress);
		tv_goods_oriprice = (TextView) findViewById(R.id.tv_goods_oriprice);
		tv_goods_oriprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //给原价加一条删除线
		tv_goods_nowprice = (TextView) findViewById(R.id.tv_goods_nowprice);
		tv_goods_tsprice = (TextView) findViewById(R.id.tv_goods_tsprice);
		iv_commodity = (ImageView) findViewById(R.id.iv_commodity);
		tv_shangpin_describe = (TextView) findViewById(R.id.tv_shangpin_describe);
		//联网获得图片的框架
		imageLoader = ImageLoader.getInstance();
		//返回
		ib_fanhui = (ImageButton) findViewById(R.id.ib_fanhui);
		// Reusing onBackPressed makes this button send the same result code as the system back
		// key.
		ib_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Result 601 is sent without data on every back exit, whether or not payment took place.
		setResult(OrderActivityResult, null); //刷新当前的列表
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerBroadcast in onCreate, which registers the receiver this call
		// releases.
		super.onDestroy();
		//广播接收器的关闭
		unregisterReceiver(zhifuBroadcastReciver);
		orderActivity = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child screen returning one of these codes is handled
		// here.
		switch (resultCode) {
		// From WriteAddress: a "fail" result closes this screen; any other result fetches the
		// default address again.
		case WriteAddress.WriteAddressResultCode: //地址列表返回结果
			//失败则关闭页面,否则重新加载默认地址
			if(data.getStringExtra("result").equals("fail")){
				finish();
			}else {
				loadDefaultAddress();
			}
			break;
		case AddressListActivity.addresslistResult://单个地址修改返回结果,说明地址信息可能被修改了,需要把地址和addressID同时修改
			// With no data the shown address may have been edited, so the current addressId is
			// fetched again by updataAddress.
			if(data==null){  //不是从选择地址界面返回的
				LogUtil.ZPL("获得的数据为null");
				updataAddress();
			}else {  //从选择地址界面返回的
				// The picked address replaces the shown one and addressId without a network call.
				GetAddress.GetAddressmessge addressmessge =(GetAddress.GetAddressmessge) data.getSerializableExtra("addressmessage");
				tv_recivername.setText(addressmessge.getName());
				reciveraddress.setText(addressmessge.getAddress());
				reciverphone.setText(addressmessge.getPhoneNumber());
				addressId = addressmessge.getAddrID();
				LogUtil.ZPL("获取到的ID:::" + addressId);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 *  加载地址的信息
	 */
	private void updataAddress(){
		// Fetches the address that addressId currently points to; the callback hands the body to
		// paseAddressJson.
		HttpUtils.get("http://api.radio-shop.example/apiradio/ar/getAddr?addrID="+addressId, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.ZPL(responseString);
				paseAddressJson(responseString);
			}
		});
	}

	/**
	 * 修改之后的解析
	 * @param responseString
	 */
	private void paseAddressJson(String responseString) {
		Gson gson = new Gson();
		DefaultAddress address = gson.fromJson(responseString, DefaultAddress.class);
		// msg 200 means success; any other code falls back to the default address, which can in
		// turn open WriteAddress.
		if(address.getMsg()==200){  //如果请求成功
			DefaultAddress.DefaultAddresMessage message = address.getObj(); //每一个信息
			tv_recivername.setText(message.getName());
			reciveraddress.setText(message.getAddress());
			reciverphone.setText(message.getPhoneNumber());
			addressId = message.getAddrID();
		}else{ //如果请求失败,重新获取默认地址
			loadDefaultAddress();
		}
	}

	/**
	 *   加载默认地址
	 */
	private void loadDefaultAddress() {
		HttpUtils.get("http://api.radio-shop.example/apiradio/ar/getDefaultAddr?userID="+LianjieBianLiang.id, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.ZPL(responseString);
				pasedefaultJson(responseString);
			}
		});
	}
	

	private void pasedefaultJson(String responseString) {
		Gson gson = new Gson();
		DefaultAddress address = gson.fromJson(responseString, DefaultAddress.class);
		// A null obj means the user has no default address; WriteAddress opens with request 600
		// and its result returns to the first case of onActivityResult.
		if(address.getObj()==null){
			//如果返回的是null,说明用户没有默认地址,跳往新建地址的页面
			Intent intent = new Intent();
			intent.setClass(this, WriteAddress.class);
			startActivityForResult(intent, OrderActivityRequest);
		}else{
			//如果用户设置了默认地址
			DefaultAddress.DefaultAddresMessage message = address.getObj(); //每一个信息
			tv_recivername.setText(message.getName());
			reciveraddress.setText(message.getAddress());
			reciverphone.setText(message.getPhoneNumber());
			addressId = message.getAddrID();
		}
	}
	
	/**
	 * 支付成功的广播接收者
	 *
	 */
	public class ZhifuBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishing the activity leads to onDestroy, which unregisters this receiver.
			finish();
		}
	}
}

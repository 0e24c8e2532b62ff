/*
 * Shows a Share.ShareMessage received in the "drawmessage" intent extra, and routes the main
 * button by the message's type. Type 0 reveals the share row, and types 2 and 3 hand the message
 * on to ShareMessageActivity. Type 1 asks the server for the user's default address. With an
 * address saved, it opens OrderActivity with that address and the message id. Without one, it
 * opens WriteAddress for a result, and a reported "success" makes it query again. Closing or going
 * back always reports MainActivityGifResult with "statue" set to "fail".
 */
package com.cymevia.dtts.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymevia.dtts.Listen.MyImageLoadListen;
import com.cymevia.dtts.R;
import com.cymevia.dtts.model.DefaultAddress;
import com.cymevia.dtts.model.Share;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.WeixinFengXiang;

import org.apache.http.Header;

/**
 * 没有中奖时跳转的界面
 */
public class GiftActivity extends BaseAcitivty implements View.OnClickListener {

	// 跳转填写地址界面的请求码
	public static final int GifRequestCode = 200;
	// 跳转到首页时返回的值
	public static final int MainActivityGifResult = 0;

	private ImageButton ib_close;
	private Button bt_fenxiang;
	/**
	 * 0表示老用户分享 1表示老用户地址 2表示新用户分享 3表示新用户地址
	 */
	protected Integer type;
	private ImageView iv_draw;
	private TextView iv_zhongjian;
	private TextView tv_describe;
	private LinearLayout ll_fengxiang;

	private ImageButton ib_weixinhaoyou;
	private ImageButton ib_pengyouquan;

	private RelativeLayout rl_goods;

	private Button bt_pengyouquan;

	/**
	 * Must be present in the starting intent, since onCreate reads from it without a null check.
	 */
	private Share.ShareMessage drawmessage;

	private ImageLoader imageLoader;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		bt_fenxiang = (Button) findViewById(R.id.bt_fenxiang);
		iv_draw = (ImageView) findViewById(R.id.iv_draw);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		ll_fengxiang = (LinearLayout) findViewById(R.id.ll_fengxiang);
		iv_zhongjian = (TextView) findViewById(R.id.iv_zhongjian);

		ib_pengyouquan = (ImageButton) findViewById(R.id.ib_pengyouquan);
		ib_weixinhaoyou = (ImageButton) findViewById(R.id.ib_weixinhaoyou);
		rl_goods = (RelativeLayout) findViewById(R.id.rl_goods);

		bt_fenxiang.setOnClickListener(this);
		ib_weixinhaoyou.setOnClickListener(this);
		ib_close.setOnClickListener(this);
		ib_pengyouquan.setOnClickListener(this);
		rl_goods.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();

		drawmessage = (Share.ShareMessage) getIntent().getSerializableExtra(
				"drawmessage");

		type = drawmessage.getType();
		iv_zhongjian.setText(drawmessage.getTxt1());

		imageLoader.displayImage("http://img.carradio.example/"
				+ drawmessage.getImg(), iv_draw);

		// Loads the picture again as a Bitmap so the share buttons can pass it as a thumbnail; on
		// failure the field is reset to null.
		imageLoader.loadImage("http://img.carradio.example/" + drawmessage.getImg(),
				new MyImageLoadListen() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						bitmap = loadedImage;
					}

					@Override
					public void fail() {
						super.fail();
						bitmap = null;
					}
				});

		// Unlike the share screen, these texts are set as plain strings, so any HTML tags appear
		// literally.
		tv_describe.setText(drawmessage.getTxt2());
		bt_fenxiang.setText(drawmessage.getTxt3());
	}

	@Override
	public void onBackPressed() {
		// setResult runs before super.onBackPressed, which finishes the activity; set afterwards,
		// the caller would not get this result.
		Intent intent = new Intent();
		intent.putExtra("statue", "fail");
		setResult(MainActivityGifResult, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pengyouquan:
			WeixinFengXiang fengXiang = new WeixinFengXiang(GiftActivity.this,
					R.mipmap.ic_launcher, drawmessage.getUrl(),
					drawmessage.getTxt1(), drawmessage.getTxt2(), bitmap);
			fengXiang.fengxiang(1);
			finish();
			break;
		case R.id.ib_weixinhaoyou:
			WeixinFengXiang haoyouFengXiang = new WeixinFengXiang(
					GiftActivity.this, R.mipmap.ic_launcher,
					drawmessage.getUrl(), drawmessage.getTxt1(),
					drawmessage.getTxt2(), bitmap);
			haoyouFengXiang.fengxiang(0);
			finish();
			break;
		case R.id.ib_close:
			// The close button goes through onBackPressed so that it returns the same "fail"
			// result as the back key.
			onBackPressed();
			break;
		case R.id.bt_fenxiang:
			// 判断用户是新用户还是老用户
			if (type == 0) {
				ll_fengxiang.setVisibility(View.VISIBLE);
			} else if (type == 2 || type == 3) {
				// 分享
				Intent intent = new Intent(this, ShareMessageActivity.class);
				intent.putExtra("drawmessage", drawmessage);
				startActivity(intent);
				finish();
			} else if (type == 1) {
				// 地址
				loadAddress();
			}
			break;
		}

	}

	/**
	 * 获取默认的地址
	 */
	protected void loadAddress() {
		// The user id comes from the static LianjieBianLiang.id, so it must be set before the type
		// 1 branch runs.
		String url = "http://api.carradio.example/apiradio/ar/getDefaultAddr?userID="
				+ LianjieBianLiang.id;
		HttpUtils.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.ZPL(responseString);
				paseJson(responseString);
			}
		});
	}

	/**
	 * 解析json获取地址的值
	 *
	 * @param responseString
	 */
	private void paseJson(String responseString) {
		// Chooses the next screen from the parsed response. For example, when obj is null,
		// WriteAddress opens with GifRequestCode and this screen stays open to receive its result.
		Intent intent = new Intent();
		Gson gson = new Gson();

		DefaultAddress address = gson.fromJson(responseString,
				DefaultAddress.class);
		if (address.getObj() == null) {
			intent.setClass(this, WriteAddress.class);
			startActivityForResult(intent, GifRequestCode);
		} else {
			intent.setClass(this, OrderActivity.class);
			intent.putExtra("address", address.getObj());
			// The message id travels as "goodsId", which the share screen later reads back from
			// OrderActivity.
			intent.putExtra("goodsId", drawmessage.getId());
			LogUtil.ZPL("传过去的订单号::"+drawmessage.getId());
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode. So WriteAddressResultCode with "result" =
		// "success" triggers loadAddress again. That call now finds an address and moves on to
		// OrderActivity.
		switch (resultCode) {
		case WriteAddress.WriteAddressResultCode:
			String string = data.getStringExtra("result");
			if (string.equals("success")) {
				loadAddress();
			}
			break;

		default:
			break;
		}
	}
}

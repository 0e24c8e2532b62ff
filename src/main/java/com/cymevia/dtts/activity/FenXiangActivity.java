/*
 * Shows the share text and picture that the server returns for the goods id of the open order
 * screen, after closing that screen, and lets the user share it or leave. onCreate reads the id
 * from the static OrderActivity.orderActivity and hands it to loadWord. loadWord fills the views
 * in its asynchronous callback and stores message and bitmap. onClick passes those two fields to
 * WeixinFengXiang. message is set only after a successful response, and bitmap only after the
 * separate image load finishes.
 */
package com.cymevia.dtts.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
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
import com.cymevia.dtts.model.Share;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.WeixinFengXiang;

import org.apache.http.Header;

/**
 * 分享界面
 */
public class FenXiangActivity extends BaseAcitivty implements View.OnClickListener {

	private Share.ShareMessage message;

	private ImageButton ib_close;
	private ImageButton ib_weixinhaoyou;
	private ImageButton ib_pengyouquan;

	private LinearLayout ll_fengxiang;

	private Button bt_fenxiang;

	private TextView iv_zhongjian;

	private TextView tv_describe;

	private ImageLoader imageLoader;

	private ImageView iv_img;

	private Bitmap bitmap;

	private RelativeLayout rl_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay);
		imageLoader = ImageLoader.getInstance();

		// Without an order screen the id is null, and string concatenation then puts the text
		// "null" into the request URL.
		String orderId = OrderActivity.orderActivity != null ? OrderActivity.orderActivity.getGoodsId() : null;

		if (OrderActivity.orderActivity != null) {
			// 关闭下单界面
			OrderActivity.orderActivity.finish();
		}

		iv_zhongjian = (TextView) findViewById(R.id.iv_zhongjian);

		tv_describe = (TextView) findViewById(R.id.tv_describe);

		iv_img = (ImageView) findViewById(R.id.iv_img);

		ll_fengxiang = (LinearLayout) findViewById(R.id.ll_fengxiang);

		rl_content = (RelativeLayout) findViewById(R.id.rl_content);

		bt_fenxiang = (Button) findViewById(R.id.bt_fenxiang);

		ib_close = (ImageButton) findViewById(R.id.ib_close);

		ib_pengyouquan = (ImageButton) findViewById(R.id.ib_pengyouquan);

		ib_weixinhaoyou = (ImageButton) findViewById(R.id.ib_weixinhaoyou);

		ib_weixinhaoyou.setOnClickListener(this);
		ib_close.setOnClickListener(this);
		bt_fenxiang.setOnClickListener(this);
		ib_pengyouquan.setOnClickListener(this);

		loadWord(orderId);
	}

	/**
	 * Requests the share data for the given id with type=1; the result arrives later in one of the
	 * two callbacks below.
	 */
	private void loadWord(String orderId) {
		String url = "http://api.carradio.example/apiradio/ar/getShare?id="
				+ orderId + "&type=1";
		HttpUtils.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request is only logged, so message stays null and the content area is
				// never made visible.
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.ZPL(responseString);

				Gson gson = new Gson();

				Share share = gson.fromJson(responseString, Share.class);

				// A response whose obj is null leaves every view untouched.
				if (share.getObj() != null) {

					message = share.getObj();

					rl_content.setVisibility(View.VISIBLE);

					// The three texts are parsed as HTML, so markup from the server is rendered
					// rather than shown literally.
					iv_zhongjian.setText(Html.fromHtml(message.getTxt1()));

					tv_describe.setText(Html.fromHtml(message.getTxt2()));

					bt_fenxiang.setText(Html.fromHtml(message.getTxt3()));

					imageLoader.displayImage("http://img.carradio.example/"
							+ message.getImg(), iv_img);

					// The same picture is fetched a second time as a Bitmap, kept in the bitmap
					// field for use as the share thumbnail.
					imageLoader.loadImage("http://img.carradio.example/"
							+ message.getImg(), new MyImageLoadListen() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							bitmap = loadedImage;
						}

						@Override
						public void fail() {
							super.fail();
							// When the load fails, sharing proceeds with a null bitmap instead of
							// a stale one.
							bitmap = null;
						}
					});
				}
			}
		});
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pengyouquan:
			// Both share branches build WeixinFengXiang from the same fields and differ only in
			// the integer given to fengxiang (1 here, 0 below); each then closes the screen.
			WeixinFengXiang pengyouFengxiang = new WeixinFengXiang(
					FenXiangActivity.this, R.mipmap.ic_launcher,
					message.getUrl(), message.getTxt1(), message.getTxt2(),
					bitmap);
			pengyouFengxiang.fengxiang(1);
			finish();
			break;
		case R.id.ib_weixinhaoyou:
			String url = message.getUrl();
			WeixinFengXiang fengXiang = new WeixinFengXiang(
					FenXiangActivity.this, R.mipmap.ic_launcher, url,
					message.getTxt1(), message.getTxt2(), bitmap);
			fengXiang.fengxiang(0);
			finish();
			break;
		case R.id.ib_close:
			finish();
			break;
		case R.id.bt_fenxiang:
			// The main button only reveals the row of share buttons; sharing itself starts from
			// ib_pengyouquan or ib_weixinhaoyou.
			ll_fengxiang.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}
}

/*
 * Receives WeChat SDK results for this app and shows the payment outcome, followed by optional
 * share content. onCreate binds the views and passes the launching intent to the SDK, and
 * onNewIntent does the same for later intents, so results reach onResp. A successful payment
 * closes the held OrderActivity and fetches share text and an image for that order. Errors and
 * cancellations show a dialog and finish one second later. The message and bitmap fields filled by
 * the fetch are read later by the click handler to build the share.
 */
package com.cymevia.dtts.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cymevia.dtts.activity.OrderActivity;
import com.cymevia.dtts.model.Share;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.WeixinFengXiang;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,View.OnClickListener{
	

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
    private LinearLayout ll_fengxiang;
    private Button bt_fenxiang;
    private ImageButton ib_pengyouquan;
	private RelativeLayout rl_content;
	private ImageButton ib_close;
	private TextView iv_zhongjian;
	private TextView tv_describe;
	private Share.ShareMessage message;
	private ImageView iv_img;
	private ImageButton ib_weixinhaoyou;
	private Bitmap bitmap;
	private ImageLoader imageLoader;
	private AlertDialog.Builder builder;
	private int errCode;
	
	/**
	 * Finishes the activity on any message; the what value sent with the delayed message is never
	 * inspected.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);
		LogUtil.ZPL("支付成功了>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		setContentView(R.layout.activity_wxpay);
		imageLoader=ImageLoader.getInstance();
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		bt_fenxiang = (Button) findViewById(R.id.bt_fenxiang);
		ib_pengyouquan = (ImageButton) findViewById(R.id.ib_pengyouquan);
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		iv_zhongjian = (TextView)findViewById(R.id.iv_zhongjian);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		ib_weixinhaoyou = (ImageButton) findViewById(R.id.ib_weixinhaoyou);
		ll_fengxiang = (LinearLayout) findViewById(R.id.ll_fengxiang);
		ib_weixinhaoyou.setOnClickListener(this);
		ib_close.setOnClickListener(this);
		bt_fenxiang.setOnClickListener(this);
		ib_pengyouquan.setOnClickListener(this);
		
    	// The API must exist before handleIntent, which parses the intent and calls back onReq or
    	// onResp on this activity.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.ZPL("支付成功了>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// setIntent keeps getIntent in step with the latest intent before that intent is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.ZPL("支付成功了>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		
		
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.ZPL("支付成功了>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		errCode=resp.errCode;
		 // 5: 微信支付的回调
		 if(resp.getType() == 5){
			builder=new AlertDialog.Builder(this);
        	builder.setTitle("提示");
            // Codes other than 0, -1 and -2 get no dialog and no finish, so the activity stays
            // open.
            switch (resp.errCode) {
            case 0:
            	//支付成功
            	builder.setMessage("支付成功");
            	// The goods id is read before OrderActivity is finished; with no held instance it
            	// is null.
            	String orderId=OrderActivity.orderActivity != null ? OrderActivity.orderActivity.getGoodsId() : null;
            	if(OrderActivity.orderActivity != null)
    			{
    				OrderActivity.orderActivity.finish();
    			}
            	// Success schedules no finish; the screen stays open for the share content that
            	// loadWord fills in when its request returns.
            	loadWord(orderId);
            	break;

            case -1:
            	//支付出错
            	builder.setMessage("支付出错");
            	builder.show();
        		// Finish follows one second after the dialog appears, through the handler above.
        		handler.sendEmptyMessageDelayed(33, 1000);
            	break;

            case -2:
            	//支付取消
            	builder.setMessage("支付取消");
            	builder.show();
        		handler.sendEmptyMessageDelayed(33, 1000);
            	break;
            }
            
        }
	}

	/**
	 * Fetches share content for an order id with type=1 and fills rl_content from it; on failure
	 * the error is only logged and rl_content is left untouched.
	 */
	private void loadWord(String id) {
		HttpUtils.get("http://api.radio-app.example/apiradio/ar/getShare?id="+id+"&type=1",
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.ZPLIntentFauil(statusCode, responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.ZPL(responseString);
						 Gson gson=new Gson();
						Share share=gson.fromJson(responseString, Share.class);
						// A response without obj leaves the screen unchanged; txt1 to txt3 are
						// rendered as HTML.
						if(share.getObj() != null){
							message=share.getObj();
							rl_content.setVisibility(View.VISIBLE);
							iv_zhongjian.setText(Html.fromHtml(message.getTxt1()));
							tv_describe.setText(Html.fromHtml(message.getTxt2()));
							bt_fenxiang.setText(Html.fromHtml(message.getTxt3()));
								// The same image is requested twice: once to display it and once
								// to keep a Bitmap that the share buttons pass to WeixinFengXiang;
								// bitmap stays null until the second load completes and is reset
								// to null on failure.
								imageLoader.displayImage("http://img.radio-app.example/"+message.getImg(), iv_img);
								imageLoader.loadImage("http://img.radio-app.example/"+message.getImg(),new MyImageLoadListen(){
									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										bitmap=loadedImage;
									}
									
									@Override
									public void fail() {
										super.fail();
										bitmap=null;
									}
								});
							
						}
				
					}
					
				});
		
	}

	@Override
	public void onClick(View v) {
		// Both share buttons read message, which is set only after loadWord succeeded, and pass
		// the current bitmap, which may still be null.
		switch(v.getId()){
		case R.id.ib_pengyouquan:
			WeixinFengXiang fengxiang=new WeixinFengXiang(WXPayEntryActivity.this,R.mipmap.ic_launcher, message.getUrl(), message.getTxt1(), message.getTxt2(), bitmap);
			// The two share buttons differ only in the argument passed to fengxiang, 1 versus 0;
			// both then finish the activity.
			fengxiang.fengxiang(1);
			finish();
			break;
		case R.id.ib_weixinhaoyou:
			WeixinFengXiang fengXiang2=new WeixinFengXiang(WXPayEntryActivity.this,R.mipmap.ic_launcher, message.getUrl(), message.getTxt1(), message.getTxt2(), bitmap);
			fengXiang2.fengxiang(0);
			finish();
			break;
		case R.id.ib_close:
			finish();
			break;
		case R.id.bt_fenxiang:
			// This button only reveals ll_fengxiang; the actual sharing happens from the buttons
			// handled above.
			ll_fengxiang.setVisibility(View.VISIBLE);
			break;
		}
		
	}
}

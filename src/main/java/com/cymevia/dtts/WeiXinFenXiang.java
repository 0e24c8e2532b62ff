/*
 * Shares a fixed web page link through WeChat, either to a single chat or to the timeline.
 * onCreate creates and registers the IWXAPI instance held in wxApi, and wechatShare sends through
 * that instance, so both click handlers depend on onCreate having run. haoyou passes 0 and pengyou
 * passes 1 to wechatShare, which builds a webpage message with a title, a description and the
 * launcher icon as its thumbnail.
 */
package com.cymevia.dtts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeiXinFenXiang extends Activity{
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixinfenxiang);

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 这里可以将此按钮定义为布局文件中的发送给朋友，下面可以定义一个发送到朋友圈的按钮
     * @param view
     */
    public void haoyou(View view)
    {
        wechatShare(0);
    }

    public void pengyou(View view)
    {
        wechatShare(1);
    }

    private void wechatShare(int flag)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "这里填写链接url";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "这里填写标题";
        msg.description = "这里填写内容";
        //这里替换一张自己工程里的图片资源
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 sends to a chat session; any other value, such as the 1 from pengyou, sends to
        // the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}

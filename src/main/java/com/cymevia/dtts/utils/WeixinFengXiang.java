/*
 * Shares a web page link to WeChat through the WeChat SDK, using the title, description, link and
 * thumbnail given to the constructor. Each fengxiang call creates and registers a fresh API
 * object, builds the message and sends one request; a flag of 0 targets a chat session and any
 * other value the timeline.
 */
package com.cymevia.dtts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinFengXiang {
    private IWXAPI wxApi;
    private Context context;
    private int id;
    private String url;
    private String message;
    private String message2;
    private Bitmap bitmap;

    public WeixinFengXiang(Context context, int id, String url, String message, String message2, Bitmap bitmap) {
        this.context = context;
        this.id = id;
        this.url = url;
        this.message = message;
        this.message2 = message2;
        this.bitmap = bitmap;
    }

    public void fengxiang(int flag) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = message;
        msg.description = message2;
        // The resource image is decoded on every call but only used as the thumbnail when no
        // bitmap was passed in.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), id);
        if (bitmap != null) {
            LogUtil.ZPL("获得的微信分享的图片为空");
            msg.setThumbImage(bitmap);
        } else {
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}

/*
 * Text HTTP response handler that only logs: failures pass the status code and body to
 * LogUtil.ZPLIntentFauil, and successes log the body after a fixed prefix; subclasses can override
 * either callback.
 */
package com.cymevia.dtts.net;

import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.utils.LogUtil;

import org.apache.http.Header;

public class MyTextHttpResponseHandler extends TextHttpResponseHandler
{


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        LogUtil.ZPLIntentFauil(statusCode, responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString)
    {
        LogUtil.ZPL("联网成功,获取的内容::"+responseString);
    }

}

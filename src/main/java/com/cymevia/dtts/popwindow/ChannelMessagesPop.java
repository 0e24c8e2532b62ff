/*
 * Full-screen popup that lists channels page by page from an HTTP endpoint, sending the page
 * number, the user sign and the location from MyApplication. The constructor wires pull-to-refresh
 * (reset to page 1 and clear the list), scroll-to-bottom paging, the close button and dismissal on
 * a tap above the list, then starts the first load. loaddata sets isLoading and sends the request.
 * parseLatestJson clears the flag, stops the refresh spinner and posts the append of the parsed
 * rows through a Handler.
 */
package com.cymevia.dtts.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListChannelMessagePopAdapter;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import java.util.List;

import org.apache.http.Header;

/**
 * 描述   :所有在线频道位置的展示
 */
public class ChannelMessagesPop extends PopupWindow implements View.OnClickListener
{
    private Context context;
    private View contentview;
    private LinearLayout ll_channel_list;
    private Button bt_close;
    private ListView listview;
    private ListChannelMessagePopAdapter adapter;
    private SwipeRefreshLayout srl_firstpage;
    /**
     * Page number sent with each request, starting at 1. Refresh resets it to 1, and each
     * scroll-triggered load increments it before requesting.
     */
    private int page = 1;
    /**
     * True while a request is in flight. The scroll listener checks it so that repeated onScroll
     * callbacks at the bottom start only one page load.
     */
    private boolean isLoading = false;
    private Latest latest;
    private Handler handler = new Handler();

    public ChannelMessagesPop(Context context, AdapterView.OnItemClickListener onItemClickListener)
    {
        this.context = context;
        contentview = View.inflate(context, R.layout.channelmessagepop, null);
        ll_channel_list = (LinearLayout) contentview.findViewById(R.id.ll_channel_list);
        bt_close = (Button) contentview.findViewById(R.id.bt_close);
        srl_firstpage = (SwipeRefreshLayout) contentview.findViewById(R.id.srl_firstpage);
        listview = (ListView) contentview.findViewById(R.id.listview);
        srl_firstpage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                page = 1;
                // The page must be reset before loaddata, which reads the field when it builds the
                // URL.
                adapter.removerAllData();
                loaddata();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // 滑到底部且未在加载时加载下一页
                if (listview != null && listview.getChildCount() > 0)
                {
                    // Example: 10 rows in total with rows 5 to 9 on screen gives 5 + 5 == 10, so
                    // the end is reached. The visibleItemCount != totalItemCount test stops a
                    // short list that fits on screen from requesting pages on every scroll
                    // callback.
                    if (
                            (firstVisibleItem + visibleItemCount) == totalItemCount
                                    && (visibleItemCount != totalItemCount)
                                    && isLoading == false
                            )
                    {
                        // Incremented before loading so that loaddata requests the next page.
                        page++;
                        loadMore();
                    }
                }
            }
        });

        // Null is allowed, and rows then ignore taps.
        if (onItemClickListener != null)
        {
            listview.setOnItemClickListener(onItemClickListener);
        }

        adapter = new ListChannelMessagePopAdapter(context);
        listview.setAdapter(adapter);

        bt_close.setOnClickListener(this);
        //设置弹出窗体的View
        this.setContentView(this.contentview);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Returns true for every event, so the content view consumes every touch that reaches it.
        // height is the list container's top in contentview coordinates, the same frame as
        // event.getY().
        contentview.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // 点击列表上方的区域时关闭
                int height = contentview.findViewById(R.id.ll_channel_list).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if ( y<height)
                    {
                        ChannelMessagesPop.this.dismiss();
                    }
                }
                return true;
            }
        });
        // The first load runs from the constructor, before the popup is shown.
        loaddata();
    }


    private void loadMore()
    {
        loaddata();
    }

    private void loaddata()
    {
        // Set before the connectivity check; a failed or offline load clears it again.
        isLoading = true;
        // The URL reads MyApplication.getBDLocation() directly, so a location must be available
        // before any load.
        if (HttpUtils.isNetworkConnected(context))
        {
            HttpUtils.get("http://api.radio.example/apiradio/ar/getListForFirstPage?page=" + page + "&userSign=" + Myutils.getuserSign(context)+"&lng="+ MyApplication.getBDLocation().getLongitude()+"&lat="+ MyApplication.getBDLocation().getLatitude(), new TextHttpResponseHandler()
            {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    LogUtil.ZPLIntentFauil(statusCode, responseString);
                    isLoading = false;
                    srl_firstpage.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    // isLoading and the refresh spinner are reset inside parseLatestJson.
                    parseLatestJson(responseString);
                }
            });
        }
        else
        {
            // When offline, nothing is requested, and the flag and spinner are reset at once so a
            // later scroll or refresh can try again.
            isLoading = false;
            srl_firstpage.setRefreshing(false);
        }
    }

    private void parseLatestJson(String responseString)
    {
        // The reset comes before parsing so that both return paths below leave the popup ready for
        // another load.
        isLoading = false;
        srl_firstpage.setRefreshing(false);
        Gson gson = new Gson();
        // Gson returns null for null or empty input; a body that is not JSON adds no rows.
        try
        {
            // Stored in the field latest, which the posted Runnable reads when it runs rather than
            // when it is posted.
            latest = gson.fromJson(responseString, Latest.class);
        }
        catch (JsonSyntaxException e)
        {
            LogUtil.ZPL("列表解析失败::" + responseString);
            return;
        }
        if (latest != null && latest.getObj() != null)
        {
            // The append goes through the Handler built in the constructor, so the adapter is
            // changed on that Handler's thread rather than inside the response callback.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    List<Latest.ListMessage> messageLists = latest.getObj();
                    adapter.addAllLists(messageLists);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only bt_close is registered with this listener, so other ids fall through.
        switch (v.getId())
        {
            case R.id.bt_close:
                this.dismiss();
                break;
        }
    }
}

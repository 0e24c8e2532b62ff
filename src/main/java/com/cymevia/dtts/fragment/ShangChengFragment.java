/*
 * Gift-draw screen: it loads two HTML texts and the unclaimed-gift count from the server, and runs
 * a lamp animation before requesting a draw. Pressing run while verified swaps to the in-progress
 * layout and starts a Handler loop on message 33. Each loop step lengthens the delay until it
 * passes 200 ms, which sends the draw request once. Both draw callbacks stop the loop and restore
 * the pre-draw layout; a successful draw also opens GiftActivity with the result. When the user is
 * not verified, the order-count and run actions start UserStartActivity through the main fragment.
 * The count is reloaded on resume, on being unhidden, and from refreshData.
 */
package com.cymevia.dtts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.GiftActivity;
import com.cymevia.dtts.activity.UserStartActivity;
import com.cymevia.dtts.model.GetOrderNum;
import com.cymevia.dtts.model.Share;
import com.cymevia.dtts.model.ShnagchengWord;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;

import org.apache.http.Header;

public class ShangChengFragment extends BaseFragment implements View.OnClickListener {

    private Button run;
    private TextView tv_lipinbottom;
    private TextView tv_lipintop;
    private TextView tv_ordernum;
    private ImageButton ib_gongneng;
    private View view;
    /**
     * Lamp view ids in ring order; the handler indexes them modulo their length, so the ring wraps
     * from the last id back to the first.
     */
    private int[] deng = {R.id.iv_deng1, R.id.iv_deng2, R.id.iv_deng3, R.id.iv_deng4, R.id.iv_deng5, R.id.iv_deng6, R.id.iv_deng7, R.id.iv_deng8, R.id.iv_deng9, R.id.iv_deng10, R.id.iv_deng11, R.id.iv_deng12, R.id.iv_deng13, R.id.iv_deng14, R.id.iv_deng15, R.id.iv_deng16, R.id.iv_deng17, R.id.iv_deng18, R.id.iv_deng19, R.id.iv_deng20};
    private boolean isrun=false;
    /**
     * Animation step counter. It is only ever incremented, so wrap-around relies on the modulo in
     * the handler.
     */
    private int i=0;
    /**
     * Delay in milliseconds before the next animation step. It is reset to 100 on each run press
     * and grows by 5 per step.
     */
    private int sudu=60;
    private RelativeLayout rl_choujiangzhong;
    private RelativeLayout rl_choujianqian;
    private TextView tv_songli;
    private TextView title;
    /**
     * Set while a draw request is outstanding, so the growing delay triggers only one request per
     * spin. It is cleared in both callbacks.
     */
    private boolean isload=false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          view = inflater.inflate(R.layout.frament_layout_shangcheng, container, false);
          run = (Button) view.findViewById(R.id.run);
          tv_lipinbottom = (TextView) view.findViewById(R.id.tv_lipinbottom);
          tv_lipintop = (TextView) view.findViewById(R.id.tv_lipintop);
          tv_ordernum= (TextView) view.findViewById(R.id.tv_ordernum);
          rl_choujiangzhong= (RelativeLayout) view.findViewById(R.id.rl_choujiangzhong);
          rl_choujianqian= (RelativeLayout)view.findViewById(R.id.rl_choujianqian);
        tv_songli= (TextView)view.findViewById(R.id.tv_songli);
         ib_gongneng= (ImageButton) view.findViewById(R.id.ib_gongneng);
         title= (TextView) view.findViewById(R.id.title);
        title.setText("欢乐送");
        tv_songli.getPaint().setFakeBoldText(true);
        tv_lipintop.getPaint().setFakeBoldText(true);
          run.setOnClickListener(this);
        tv_ordernum.setOnClickListener(this);
        ib_gongneng.setOnClickListener(this);
         return view;
    }

    @Override
    protected void refreshData() {
         loadOrderNum();
    }

    @Override
    protected void initData() {
        super.initData();
        // The order count needs a verified login, but the texts load in every case.
        if (LianjieBianLiang.ISyanZhengDengLU) {
            loadOrderNum();
        }
        loadWord();
    }

    private void loadWord() {
        HttpUtils.get("http://api.radio.example/apiradio/ar/getTxt", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.ZPLIntentFauil(statusCode,responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.ZPL(responseString);
                Gson gson=new Gson();
                ShnagchengWord word = gson.fromJson(responseString, ShnagchengWord.class);
                // txt1 and txt2 arrive as HTML and are rendered with Html.fromHtml, not shown as
                // raw markup.
                tv_lipintop.setText(Html.fromHtml(word.getObj().getTxt1()));
                run.setText(Html.fromHtml(word.getObj().getTxt2()));
            }
        });
    }

    public void loadOrderNum() {
        // The count is fetched for the user id held in LianjieBianLiang.id.
        HttpUtils.get("http://api.radio.example/apiradio/ar/getOrderNum?userID="+LianjieBianLiang.id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.ZPLIntentFauil(statusCode,responseString);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.ZPL(responseString);
                paseJson(responseString);
            }
        });
    }

    private void paseJson(String responseString) {
        Gson gson=new Gson();
        GetOrderNum getOrderNum = gson.fromJson(responseString, GetOrderNum.class);
        Integer orderNum = getOrderNum.getObj().getOrderNum();
        // For example, an orderNum of 3 is inserted as "3" between the fixed text pieces.
        tv_ordernum.setText("有" + orderNum + "个礼品未领取");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ordernum:
                // setIsMenuChoose(false) must come before setChecked, so the menu's tv_lipin
                // handler switches to the order list without toggling the menu.
                if (LianjieBianLiang.ISyanZhengDengLU) {
                    ((MainActivityWithFragment)mActivity).findMenuFragment().setIsMenuChoose(false);
                    ((MainActivityWithFragment)mActivity).findMenuFragment().getTv_lipin().setChecked(true);
                }else{
                    Intent intent=new Intent(mActivity,UserStartActivity.class);
                    ((MainActivityWithFragment)mActivity).findMainFragment().startActivityForResult(intent,0);
                }
                break;
            case R.id.run:
                if (LianjieBianLiang.ISyanZhengDengLU) {
                    rl_choujianqian.setVisibility(View.GONE);
                    rl_choujiangzhong.setVisibility(View.VISIBLE);
                    // Each spin restarts at a 100 ms delay. The first message is sent immediately,
                    // not delayed.
                    sudu=100;
                    handler.sendEmptyMessage(33);
                }else{
                    Intent intent=new Intent(mActivity,UserStartActivity.class);
                    ((MainActivityWithFragment)mActivity).findMainFragment().startActivityForResult(intent,0);
                }
                break;
            case R.id.ib_gongneng:
                ((MainActivityWithFragment)mActivity).toggle();
                break;
        }
    }
    public void refresh() {
        // The null check covers calls made before initView has bound the layouts.
        if (rl_choujiangzhong!=null&&rl_choujianqian!=null) {
            rl_choujianqian.setVisibility(View.VISIBLE);
            rl_choujiangzhong.setVisibility(View.GONE);
        }
    }
    // Moves the coloured lamps one step around the ring, slowing down each step until the draw request is sent
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                // Four consecutive lamps starting at i; for example, i = 19 picks indices 19, 0, 1
                // and 2.
                ImageView imageView1 = (ImageView) view.findViewById(deng[i % deng.length]);
                ImageView imageView2 = (ImageView) view.findViewById(deng[(i + 1) % deng.length]);
                ImageView imageView3 = (ImageView) view.findViewById(deng[(i + 2) % deng.length]);
                ImageView imageView4 = (ImageView) view.findViewById(deng[(i + 3) % deng.length]);
                imageView1.setImageResource(R.mipmap.hui);
                imageView2.setImageResource(R.mipmap.lan);
                imageView3.setImageResource(R.mipmap.zi);
                imageView4.setImageResource(R.mipmap.hong);
                i++;
                // The delay after step n is 100 + 5n ms, so the 21st step, at 205 ms, is the first
                // above 200 and sends the draw request. The spin keeps slowing until a response
                // arrives.
                sudu=sudu+5;
            if (sudu > 200 && !isload) {
                    isload=true;
                    loadData();
            }
                // The loop always reschedules itself; only removeMessages(33) in the draw
                // callbacks stops it.
                handler.sendEmptyMessageDelayed(33,sudu);
        }
    };
    private void loadData() {
        HttpUtils.get("http://api.radio.example/apiradio/ar/draw?userID=" + LianjieBianLiang.id + "&actiID=1", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.ZPLIntentFauil(statusCode,responseString);
                // A failed request stops the spin and re-enables drawing, without opening
                // GiftActivity.
                handler.removeMessages(33);
                isload=false;
                rl_choujianqian.setVisibility(View.VISIBLE);
                rl_choujiangzhong.setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.ZPL(responseString);
                paseDrawJson(responseString);
                // On success the result is handled first, then the spin is stopped and the
                // pre-draw layout is restored.
                handler.removeMessages(33);
                isload=false;
                rl_choujianqian.setVisibility(View.VISIBLE);
                rl_choujiangzhong.setVisibility(View.GONE);
            }
        });
    }

    private void paseDrawJson(String responseString) {
        // The response can arrive after the fragment has been detached. Without this check,
        // startActivity would be called on a fragment with no host.
        if (!isAdded()) return;
        Gson gson=new Gson();
        Share share = gson.fromJson(responseString, Share.class);
        Intent intent=new Intent(mActivity,GiftActivity.class);
        // The parsed obj is passed to GiftActivity under the "drawmessage" extra.
        intent.putExtra("drawmessage",share.getObj());
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The count is reloaded only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            loadOrderNum();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the count reloads even when the user is not verified,
        // unlike in initData.
        loadOrderNum();
    }
}

/*
 * Shows a weather and traffic panel together with live speed, heading, coordinates and channel
 * code. The constructor inflates the layout, starts a background frame animation and a rotation,
 * registers two broadcast receivers, and starts handler3, which re-reads the shared location from
 * MyApplication once a second and picks the background animation by speed. A traffic broadcast
 * carries a serialized WLmessage: it is forwarded to the LuKuangListener, and when its weather
 * data and traffic status are present the indicator image is set and loadPic either shows one
 * layout or fills up to ten frames and flips them on handler2 every 300 ms. A settings broadcast
 * switches between the music backdrop and the weather area. A listener must be set before the
 * first traffic broadcast arrives, and destory must be called to unregister both receivers and
 * stop both handler loops.
 */
package com.cymevia.dtts.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymevia.dtts.R;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.Weather_LuKuang;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.QudaoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气和路况
 */
public class WeatherLukuangView extends FrameLayout implements View.OnClickListener {
    private ImageView music_bk;
    private TextView lukuamng;
    public static final String WeatherLukuangBroadCast = "cn.cymevia.WeatherLukuangBroadCast";
    private RoadBroadcastReciver roadBroadcastReciver;//存储从主界面传递过来的值
    private Context context;
    /**
     * Last message received by RoadBroadcastReciver; loadPic reads all its weather and traffic
     * fields from here, so loadPic only runs after a message with weather data has arrived.
     */
    private Weather_LuKuang.WLmessage WLmessage;
    /**
     * 是否是模式一
     */
    private boolean isSimeOne = false;
    private int[] ivs = {R.id.vwl_iv1, R.id.vwl_iv2, R.id.vwl_iv3, R.id.vwl_iv4, R.id.vwl_iv5, R.id.vwl_iv6};
    private TextView weather_data;//天气天气


    private ImageView back;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    private ImageView iv6;
    private ImageView iv7;
    private ImageView iv8;
    private ImageView iv9;
    private ImageView iv10;
    private ImageView iv_car;
    /**
     * Opened on the private "spname" file in the constructor, before initUI reads the
     * LUKUANGSHEZHI flag from it.
     */
    private SharedPreferences sp;
    private ImageView iv_taiyang;
    private ImageView iv_tianqi;
    private TextView tv_tianqishuju;
    private RelativeLayout fm_tianqi;
    /**
     * Holds the frame animation currently set as the background of back; jishuan replaces it
     * whenever it swaps back's background resource.
     */
    private AnimationDrawable background;
    private ImageView iv_neiyuan;
    private FangXiangView view_FangXiangView;
    private TextView tv_fangxiang_value;
    private ImageView iv_zhishi;

    public boolean isSimeOne() {
        return isSimeOne;
    }

    /**
     * Storing false only records the flag; true also loads the material picture of the global
     * music message into music_bk, if one is loaded, using the cached display options.
     */
    public void setIsSimeOne(boolean isSimeOne) {
        this.isSimeOne = isSimeOne;
        if (isSimeOne) {
            if (LianjieBianLiang.musicMessage != null) {
                mImageLoader.displayImage("http://img.media.example/" + LianjieBianLiang.musicMessage.getObj().getMaterialPicPath(), music_bk, options);
            }
        }
    }

    /**
     * The given path is appended to the fixed image host prefix and loaded into music_bk with
     * memory and disk caching.
     */
    public void setMusicBKurl(String url) {

        mImageLoader.displayImage("http://img.media.example/" + url, music_bk, options);

    }

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public WeatherLukuangView(Context context) {
        this(context, null);
    }

    public WeatherLukuangView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initUI must run before initdata, because initdata's first handler3 tick writes to the text
     * views and the back image that initUI looks up.
     */
    public WeatherLukuangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        sp = this.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        initUI();
        initview();
        initdata();


    }

    /**
     * 注册路况广播并开始刷新定位信息
     */

    private void initdata() {
        // Registered on the view's context, so it stays active until destory unregisters it.
        roadBroadcastReciver = new RoadBroadcastReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.cymevia.LuKuangMessagBroadCaset");
        context.registerReceiver(roadBroadcastReciver, filter);

        // The first tick runs at once; handler3 then reschedules itself every second.
        handler3.sendEmptyMessage(200);


    }

    /**
     * 加载图片
     */
    private void loadPic() {


        // Frame URLs are only used when the weather type is not 1; the weather icon is loaded from
        // the message's URL as given, while the frame and traffic pictures are paths appended to
        // the image host prefix.
        List<Weather_LuKuang.WeatherPics> weatherPicUrls = WLmessage.getWeatherData().getWeatherPicUrls();
        mImageLoader.displayImage(WLmessage.getWeatherData().getWpicUrl(), iv_tianqi, options);

        tv_tianqishuju.setText(WLmessage.getWeatherData().getWeather());
        // Loaded without the display options, so this picture goes through the loader's defaults
        // rather than the memory and disk caching used elsewhere.
        mImageLoader.displayImage("http://img.media.example/" + WLmessage.getTrafficPic(), iv_car);

        // Any pending flip-book tick is removed first, so that the sendEmptyMessage below starts a
        // single chain instead of adding a second one that would double the flip rate.
        handler2.removeMessages(33);
        rl_yidong.setVisibility(View.INVISIBLE);
        rl_qiehuan.setVisibility(View.INVISIBLE);

        // All ten frames start hidden so that frames left over from a longer earlier message do
        // not stay on screen.
        clienview();
        Integer type = WLmessage.getWeatherData().getType();

        // Type 1 shows only the rl_yidong layout and leaves the flip-book stopped; any other type
        // shows rl_qiehuan and animates the frames.
        if (type == 1) {
            rl_yidong.setVisibility(View.VISIBLE);

        } else {

            rl_qiehuan.setVisibility(View.VISIBLE);

            // Picture i-1 goes into frame i-1 in listviews order; with three URLs, iv1 to iv3 get
            // pictures and iv4 to iv10 keep their old contents but stay hidden.
            for (int i = 1; i <= weatherPicUrls.size(); i++) {

                mImageLoader.displayImage("http://img.media.example/" + weatherPicUrls.get(i - 1).getWeatherPicUrl(), listviews.get(i - 1), options);

            }
            // countall tells handler2 after which frame to wrap; with three pictures it cycles
            // iv1, iv2, iv3, then back to iv1.
            countall = weatherPicUrls.size();
            handler2.sendEmptyMessage(33);


        }


    }

    private void clienview() {
        iv1.setVisibility(View.INVISIBLE);
        iv2.setVisibility(View.INVISIBLE);
        iv3.setVisibility(View.INVISIBLE);
        iv4.setVisibility(View.INVISIBLE);
        iv5.setVisibility(View.INVISIBLE);
        iv6.setVisibility(View.INVISIBLE);
        iv7.setVisibility(View.INVISIBLE);
        iv8.setVisibility(View.INVISIBLE);
        iv9.setVisibility(View.INVISIBLE);
        iv10.setVisibility(View.INVISIBLE);
    }

    private RelativeLayout rl_yidong;
    private RelativeLayout rl_qiehuan;
    private TextView tv_weidu;
    private TextView tv_jingdu;
    private TextView tv_fangxiang;
    private TextView tv_license;
    private TextView tv_qudaohao;

    private void initUI() {
        // Inflated with attachToRoot true, so the returned view is this layout itself, and the
        // plain findViewById calls further down look in the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_weather_lukuang, this, true);
        back = (ImageView) view.findViewById(R.id.back);
        weather_data = (TextView) view.findViewById(R.id.weather_data);
        tv_fangxiang = (TextView) view.findViewById(R.id.tv_fangxiang);
        tv_jingdu = (TextView) view.findViewById(R.id.tv_jingdu);
        tv_weidu = (TextView) view.findViewById(R.id.tv_weidu);
        tv_license = (TextView) view.findViewById(R.id.tv_license);
        tv_qudaohao = (TextView) view.findViewById(R.id.tv_qudaohao);
        iv1 = (ImageView) view.findViewById(R.id.vwl_iv1);
        iv2 = (ImageView) view.findViewById(R.id.vwl_iv2);
        iv3 = (ImageView) view.findViewById(R.id.vwl_iv3);
        iv4 = (ImageView) view.findViewById(R.id.vwl_iv4);
        iv5 = (ImageView) view.findViewById(R.id.vwl_iv5);
        iv6 = (ImageView) view.findViewById(R.id.vwl_iv6);
        iv7 = (ImageView) view.findViewById(R.id.vwl_iv7);
        iv8 = (ImageView) view.findViewById(R.id.vwl_iv8);
        iv9 = (ImageView) view.findViewById(R.id.vwl_iv9);
        iv10 = (ImageView) view.findViewById(R.id.vwl_iv10);
        iv_car = (ImageView) view.findViewById(R.id.iv_car);
        iv_taiyang = (ImageView) view.findViewById(R.id.iv_taiyang);
        iv_tianqi = (ImageView) view.findViewById(R.id.iv_tianqi);
        tv_tianqishuju = (TextView) view.findViewById(R.id.tv_tianqishuju);
        fm_tianqi = (RelativeLayout) view.findViewById(R.id.fm_tianqi);
        music_bk = (ImageView) view.findViewById(R.id.music_bk);
        speed = (TextView) view.findViewById(R.id.speed);
        lukuamng = (TextView) view.findViewById(R.id.lukuamng);
        tv_fangxiang_value = (TextView) view.findViewById(R.id.tv_fangxiang_value);


        // The order here is the order loadPic fills pictures and handler2 shows frames, so index 0
        // must stay iv1 and index 9 iv10.
        listviews.add(iv1);
        listviews.add(iv2);
        listviews.add(iv3);
        listviews.add(iv4);
        listviews.add(iv5);
        listviews.add(iv6);
        listviews.add(iv7);
        listviews.add(iv8);
        listviews.add(iv9);
        listviews.add(iv10);
        rl_yidong = (RelativeLayout) findViewById(R.id.rl_yidong);
        rl_qiehuan = (RelativeLayout) findViewById(R.id.rl_qiehuan);


        for (int i = 0; i < 6; i++) {
            movingPictureViews.add(new MovingPictureView(context, null, 100, 100, 100));
        }
        Boolean boolR = this.sp.getBoolean("LUKUANGSHEZHI", true);
        if (boolR) {


        }
        // Second receiver; like the traffic receiver it stays registered until destory.
        luKuangSheZhiReciver = new LuKuangSheZhiReciver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("cn.cymevia.LUkuangSheZhiBroadcast");
        context.registerReceiver(luKuangSheZhiReciver, filter2);

        // The layout must give back an AnimationDrawable background, or this cast fails during
        // construction.
        background = (AnimationDrawable) back.getBackground();
        background.start();

        num = (TextView) view.findViewById(R.id.num);
        jia = (Button) view.findViewById(R.id.jia);
        jian = (Button) view.findViewById(R.id.jian);


        iv_neiyuan = (ImageView) view.findViewById(R.id.iv_neiyuan);


        // The rotation is only started if the animation resource loads.
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan_anim);
        if (loadAnimation != null) {
            iv_neiyuan.startAnimation(loadAnimation);
        }

        view_FangXiangView = (FangXiangView) view.findViewById(R.id.view_FangXiangView);

        // Maps a heading in degrees to one of eight 45-degree sectors centred on the compass
        // points, e.g. 100 falls under 112.5 and shows east, 350 falls under 360 and shows north
        // again; negative values show north, and 360 or more leaves the previous text.
        view_FangXiangView.setOnFangXiangListen(new FangXiangView.OnFangXiangListen() {
            @Override
            public void fangxiangvaule(float vaule) {


                if (vaule <= 22.5) {
                    tv_fangxiang_value.setText("正北");


                } else if (vaule <= 67.5) {
                    tv_fangxiang_value.setText("东北");


                } else if (vaule <= 112.5) {
                    tv_fangxiang_value.setText("正东");


                } else if (vaule <= 157.5) {
                    tv_fangxiang_value.setText("东南");


                } else if (vaule <= 202.5) {
                    tv_fangxiang_value.setText("正南");


                } else if (vaule <= 247.5) {
                    tv_fangxiang_value.setText("西南");


                } else if (vaule <= 292.5) {
                    tv_fangxiang_value.setText("正西");


                } else if (vaule <= 337.5) {
                    tv_fangxiang_value.setText("西北");


                } else if (vaule < 360) {
                    tv_fangxiang_value.setText("正北");


                }

            }
        });

        iv_zhishi = (ImageView) view.findViewById(R.id.iv_zhishi);
    }

    private LuKuangSheZhiReciver luKuangSheZhiReciver;
    private TextView speed;
    /**
     * One-based number of the frame handler2 shows on its next tick; reset to 1 whenever a round
     * wraps.
     */
    private int msgindex = 1;

    /**
     * Same effect as LuKuangSheZhiReciver receiving false: music backdrop shown, weather area
     * hidden.
     */
    public void setMusicBeijing() {
        music_bk.setVisibility(View.VISIBLE);
        fm_tianqi.setVisibility(View.INVISIBLE);

    }

    /**
     * Same effect as LuKuangSheZhiReciver receiving true.
     */
    public void setTianQi() {

        music_bk.setVisibility(View.INVISIBLE);
        fm_tianqi.setVisibility(View.VISIBLE);
    }

    /**
     * Flip-book driver: each tick shows frame msgindex, hides the frame before it and advances;
     * when msgindex equals countall the shown frame is saved in biaojiview and the index goes back
     * to 1. With countall 3: iv1, then iv2 with iv1 hidden, then iv3 with biaojiview set to iv3,
     * then iv1 with iv3 hidden. Every path schedules another tick, so only removeMessages(33)
     * stops it.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msgindex == 1) {
                // Frame 1 has no fixed predecessor, so the last frame of the previous round is
                // hidden through the saved biaojiview.
                if (biaojiview != null) {
                    biaojiview.setVisibility(View.INVISIBLE);
                }
                iv1.setVisibility(View.VISIBLE);
                if (msgindex == countall) {
                    //记住最后显示的图片，下一轮开始时把它隐藏
                    biaojiview = iv1;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;

                } else {
                    msgindex++;
                }
            } else if (msgindex == 2) {
                iv1.setVisibility(View.INVISIBLE);
                iv2.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv2;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    msgindex++;
                }
            } else if (msgindex == 3) {
                iv2.setVisibility(View.INVISIBLE);
                iv3.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv3;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    msgindex++;
                }
            } else if (msgindex == 4) {
                iv3.setVisibility(View.INVISIBLE);
                iv4.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv4;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    msgindex++;
                }
            } else if (msgindex == 5) {
                iv4.setVisibility(View.INVISIBLE);
                iv5.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv5;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    msgindex++;
                }
            } else if (msgindex == 6) {
                iv5.setVisibility(View.INVISIBLE);
                iv6.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv6;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    msgindex++;
                }
            } else if (msgindex == 7) {
                iv6.setVisibility(View.INVISIBLE);
                iv7.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv7;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    msgindex++;
                }
            } else if (msgindex == 8) {
                iv7.setVisibility(View.INVISIBLE);
                iv8.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv8;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    msgindex++;
                }
            } else if (msgindex == 9) {
                iv8.setVisibility(View.INVISIBLE);
                iv9.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv9;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    msgindex++;
                }
            } else if (msgindex == 10) {
                iv9.setVisibility(View.INVISIBLE);
                iv10.setVisibility(View.VISIBLE);
                if (msgindex == countall) {

                    biaojiview = iv10;
                    handler2.sendEmptyMessageDelayed(33, 300);
                    msgindex = 1;
                    return;
                } else {
                    // Reaching the tenth frame without matching countall wraps to 1 without saving
                    // biaojiview, so iv10 stays visible into the next round.
                    msgindex = 1;
                }
            } else {
                msgindex = 1;
            }

            // Non-final ticks fall through to here; final ticks schedule their own tick and return
            // early, so each tick schedules exactly one follow-up.
            handler2.sendEmptyMessageDelayed(33, 300);


        }
    };
    /**
     * Number of frames in the current flip-book round, set by loadPic from the picture list size.
     */
    private int countall;
    private Button jia;
    private Button jian;
    private TextView num;

    /**
     * Filled in initUI in the order iv1 to iv10; loadPic indexes it by picture position.
     */
    private List<ImageView> listviews = new ArrayList<ImageView>();
    private List<MovingPictureView> movingPictureViews = new ArrayList<MovingPictureView>();

    private class RoadBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast replaces the stored message, even if it later turns out to lack
            // weather data.
            WLmessage = (Weather_LuKuang.WLmessage) intent.getSerializableExtra("message");

            // The traffic text reaches the listener before the null checks, so it is passed on
            // even when weather data or status is missing.
            luKuangListener.getLuKuang(WLmessage.getTraffic());


            if (WLmessage.getWeatherData() != null && WLmessage.getTrafficStatus() != null) {

                Integer trafficStatus = WLmessage.getTrafficStatus();

                // Statuses 1, 2 and 3 each pick one of three indicator images; any other value
                // keeps the image already shown.
                if (trafficStatus == 1) {

                    iv_zhishi.setImageResource(R.mipmap.zhishi_lv);
                } else if (trafficStatus == 2) {
                    iv_zhishi.setImageResource(R.mipmap.zhishi_huang);
                } else if (trafficStatus == 3) {
                    iv_zhishi.setImageResource(R.mipmap.zhishi_hong);
                }
                loadPic();
            }
        }
    }

    private class LuKuangSheZhiReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getBoolean returns false for a missing key, so a broadcast without the flag
            // selects the music backdrop.
            boolean message = intent.getExtras().getBoolean("message");

            if (message) {

                music_bk.setVisibility(View.INVISIBLE);
                fm_tianqi.setVisibility(View.VISIBLE);


            } else {

                music_bk.setVisibility(View.VISIBLE);
                fm_tianqi.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives the traffic text of every traffic broadcast; the host sets it through
     * setLuKuangListener.
     */
    public interface LuKuangListener {

        public void getLuKuang(String lukuangwenzi);
    }

    private LuKuangListener luKuangListener;

    public void setLuKuangListener(LuKuangListener luKuangListener) {
        this.luKuangListener = luKuangListener;


    }

    private void initview() {

    }

    /**
     * Both receivers were registered on the same context in initdata and initUI; removing messages
     * 33 and 200 stops both self-rescheduling handler loops.
     */
    public void destory() {
        context.unregisterReceiver(roadBroadcastReciver);
        context.unregisterReceiver(luKuangSheZhiReciver);
        handler2.removeMessages(33);
        handler3.removeMessages(200);
    }

    private int count = 10;
    /**
     * Frame left visible at the end of the last completed flip-book round; handler2 hides it when
     * frame 1 is shown again.
     */
    private ImageView biaojiview;
    /**
     * Runs on the thread that built the view and re-reads the shared location on every tick rather
     * than caching it.
     */
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float speed = MyApplication.getBDLocation().getSpeed();
            // Speed is truncated, not rounded, e.g. 45.8 shows as "45km/h".
            WeatherLukuangView.this.speed.setText((int) speed + "km/h");
            jishuan(speed);


            BDLocation bdLocation = MyApplication.getBDLocation();


            tv_fangxiang.setText("方向" + bdLocation.getDirection());

            tv_jingdu.setText("经度" + bdLocation.getLongitude());

            tv_weidu.setText("纬度" + bdLocation.getLatitude());

            // The channel code is looked up again on every tick and shown with its label.
            String channelCode = QudaoUtils.getChannelCode(context);
            tv_qudaohao.setText("获得的渠道为：：" + channelCode);


            // One-second refresh; stopped only by destory removing message 200.
            handler3.sendEmptyMessageDelayed(200, 1000);
        }
    };

    /**
     * 计算
     *
     * @param speed
     */
    private void jishuan(float speed) {

        // Speed bands pick the background: below 30 one animation, 30 up to below 60 a second, 60
        // and above the third; e.g. 45 selects an_list_tianqibk2.
        if (speed < 30) {

            back.setBackgroundResource(R.drawable.an_list_tianqibk3);
        } else if (speed < 60) {
            back.setBackgroundResource(R.drawable.an_list_tianqibk2);
        } else {
            back.setBackgroundResource(R.drawable.an_list_tianqibk);
        }

        // Setting a new resource replaces the drawable, so the stored reference is read again
        // before checking whether the new animation needs starting.
        background = (AnimationDrawable) back.getBackground();
        if (!background.isRunning()) {
            background.start();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }
}

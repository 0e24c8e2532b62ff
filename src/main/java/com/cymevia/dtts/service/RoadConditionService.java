/*
 * Runs a Handler loop on the service's thread that samples the current location every 3 seconds
 * into a buffer of at most six points. Once more than 18 seconds have passed, it encodes the
 * buffer and sends it with the position to a traffic endpoint, then broadcasts the parsed result.
 * Every 50 hours, starting with the first tick, it also fetches a study-traffic summary and
 * broadcasts it on the same action. onCreate loads preferences and the license, registering for
 * one if none is stored. onStartCommand starts the loop, and onDestroy removes its pending
 * messages to stop it.
 */
package com.cymevia.dtts.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.location.BaseProbeModel;
import com.cymevia.dtts.location.Location;
import com.cymevia.dtts.location.LocationUitls;
import com.cymevia.dtts.location.ProbeModel;
import com.cymevia.dtts.model.StudyTraffic;
import com.cymevia.dtts.model.Weather_LuKuang;
import com.cymevia.dtts.net.MyTextHttpResponseHandler;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadConditionService extends Service {
    /**
     * Set at construction, so the first upload comes more than 18 seconds after the service is
     * created.
     */
    private long LastTime = System.currentTimeMillis();
    private static RoadConditionService roadConditionService;
    public static final int XUNHUAN = 100;
    /**
     * Milliseconds; compared against the time since the last upload.
     */
    private static final int SpaceTime = 18000;      // * 间隔18秒发送当前位置的坐标到服务器端
    private Weather_LuKuang WLmessage;
    private String license;
    private SharedPreferences sp;

    public static RoadConditionService getInstance() {
        return roadConditionService;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.ZPL("RoadConditionService:::onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.ZPL("RoadConditionService:::onStartCommand");
        // hasMessages keeps repeated start commands from starting a second loop. sp is ready
        // because onCreate runs first. A null restart intent, or the LUKUANGSHEZHI setting turned
        // off (it defaults to true), leaves the loop stopped.
        if (intent != null && sp.getBoolean("LUKUANGSHEZHI", true) && !handler.hasMessages(XUNHUAN)) {
            handler.sendEmptyMessageDelayed(XUNHUAN, 1000 * 5);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 存放坐标的集合
    private List<Location> locations = new ArrayList<Location>();

    /**
     * Created without a Looper, so it binds to the thread that builds the service and xunHuan runs
     * there. Any message, not only XUNHUAN, triggers a tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            xunHuan();
        }
    };

    private void xunHuan() {
        // 每18秒发送一次网络请求
        // 发送路况信息
        // 坐标采集
        // 50小时后发送深度学习请求
        if (System.currentTimeMillis() - LastShenduStudyTime > 1000 * 60 * 60 * 50) {
            LastShenduStudyTime = System.currentTimeMillis();
            LogUtil.ZPL("深度学习开始");
            sengShenduStudy();
        }
        // Both branches reschedule the tick 3000 ms later, so the loop runs until the handler is
        // cleared. With ticks at 3, 6, 9, 12, 15 and 18 s, about six samples build up per window.
        if (System.currentTimeMillis() - LastTime > SpaceTime) {
            // 向服务器发送数据
            LogUtil.ZPL("开始向服务器发送数据*******************************");
            LastTime = System.currentTimeMillis();
            LogUtil.ZPL("系统时间::" + LastTime);
            List<BaseProbeModel> points = new LinkedList<BaseProbeModel>();
            ProbeModel probe = new ProbeModel();
            probe.setUserId(license);
            for (int i = 0; i < locations.size(); i++) {
                BaseProbeModel model = new BaseProbeModel();
                model.setX(locations.get(i).lon);
                model.setY(locations.get(i).lat);
                model.setSpeed(locations.get(i).speed);
                model.setDirection(locations.get(i).dirction);
                // Turns each sample's millisecond timestamp into a Calendar for the probe model.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(locations.get(i).time);
                model.setDate(cal);
                points.add(model);
            }
            // 把坐标封装成一个集合
            probe.setPoints(points);

            String locationNew = LocationUitls.buildUgcLocationString(probe);
            LogUtil.ZPL("坐标采集的数据编码后的数据:::" + locationNew);
            LastTime = System.currentTimeMillis();
            LogUtil.ZPL("系统时间::" + LastTime);
            // Clears the buffer so the next window starts empty; upload ticks take no sample
            // themselves.
            locations.clear();
            // The next tick is queued before the request, so a slow or failing request never
            // stalls the loop.
            handler.sendEmptyMessageDelayed(XUNHUAN, 3000);
            loadWeahter(locationNew);
        } else {
            // 进行坐标采集
            System.out.println("坐标采集****************************");
            Location mlLocation = new Location(MyApplication.getBDLocation().getLongitude(), MyApplication.getBDLocation().getLatitude(), MyApplication.getBDLocation().getSpeed(), MyApplication.getBDLocation().getDirection(), System.currentTimeMillis());
            // Once the buffer holds six, the oldest is dropped before adding, so only the six
            // newest points are kept.
            if (locations.size() > 5) {
                locations.remove(0);
                locations.add(mlLocation);
            } else {
                locations.add(mlLocation);
            }
            handler.sendEmptyMessageDelayed(XUNHUAN, 3000);
        }
    }

    // 上次请求深度学习网址的时间
    private long LastShenduStudyTime = 0;

    private void sengShenduStudy() {
        HttpUtils.get("http://api.radio.example/apiradio/ar/getStudyTraffic" + "?userSign=" + Myutils.getuserSign(this), new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Gson gson = new Gson();
                StudyTraffic traffic = gson.fromJson(responseString, StudyTraffic.class);
                if (traffic == null || traffic.getObj() == null) {
                    return;
                }
                // Joins title, each item followed by ";", and the end: a title "A", items "x" and
                // "y", and end "B" give "Ax;y;B". Null parts become the text "null", so the empty
                // check skips only when every part is an empty string.
                String message = traffic.getObj().getTrafficTitle();
                if (traffic.getObj().getTraffic() != null) {

                    for (StudyTraffic.StudyTrafficMessageList stydystraffic : traffic.getObj().getTraffic()) {
                        message += stydystraffic.getTrafficInfo() + ";";
                    }
                }
                message += traffic.getObj().getTrafficEnd();
                if (!TextUtils.isEmpty(message)) {
                    Intent intent = new Intent();
                    // The inner class needs an outer Weather_LuKuang instance. It goes out on the
                    // same action as regular traffic results, so receivers get both kinds there.
                    Weather_LuKuang.WLmessage WLmessage = new Weather_LuKuang().new WLmessage();
                    WLmessage.setTraffic(message);
                    intent.putExtra("message", WLmessage);
                    intent.setAction("cn.cymevia.LuKuangMessagBroadCaset");
                    sendBroadcast(intent);
                }

            }
        });

    }

    private void loadWeahter(String locationNew) {
        if (HttpUtils.isNetworkConnected(this)) {
            // Sends location_type "1" when MyApplication.ISmoni is set, otherwise "2".
            String muniType = "2";
            if (MyApplication.ISmoni) {
                muniType = "1";
            } else {
                muniType = "2";
            }
            String userIdtemp = "";
            // Signs with USERID when logged in and with the yinshima value otherwise; both default
            // to empty.
            if (sp.getBoolean("ISLOGIN", false)) {
                userIdtemp = sp.getString("USERID", "");
                LogUtil.ZPL("是userid" + userIdtemp);
            } else {
                userIdtemp = sp.getString("yinshima", "");
                LogUtil.ZPL("是隐士吗" + userIdtemp);
            }
            HttpUtils.get("http://api.radio.example/apiradio/ar/getTraffic" + "?lng=" + MyApplication.getBDLocation().getLongitude() + "&lat=" + MyApplication.getBDLocation().getLatitude() + "&license=" + license + "&location=" + locationNew + "&location_type=" + muniType
                    + "&userSign=" + userIdtemp, new MyTextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    paseJson(responseString);
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failures are only handed to the base handler; nothing is retried, and the
                    // next window sends fresh data.
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }

    }

    private void paseJson(String responseString) {
        Gson gson = new Gson();
        // Keeps the last parsed result in the field and broadcasts only when obj is present.
        WLmessage = gson.fromJson(responseString, Weather_LuKuang.class);
        if (WLmessage.getObj() != null) {
            Intent intent = new Intent();
            intent.putExtra("message", WLmessage.getObj());
            intent.setAction("cn.cymevia.LuKuangMessagBroadCaset");
            sendBroadcast(intent);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        roadConditionService = this;
        LogUtil.ZPL("RoadConditionService:::onCreate");
        // Must be set here because onStartCommand and loadWeahter read it.
        sp = getSharedPreferences("spname", Context.MODE_PRIVATE);
        license = Myutils.getLicense(this);
        // With no stored license, it registers using the IMEI, then keeps the returned license in
        // the field and under "myLicense". Until that response arrives, requests carry whatever
        // getLicense returned, and a JSON error only prints a stack trace.
        if (TextUtils.isEmpty(license)) {
            LogUtil.ZPL("license:::为空");
            HttpUtils.get("http://cloud.palmgo.cn/tc/register/userregister.service?app_key=YOUR_APP_KEY&imsi=" + MyApplication.getImei() + "&format=json", new MyTextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseString);
                        license = json.getString("license");
                        sp.edit().putString("myLicense", license).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        } else {
            LogUtil.ZPL("license:::不为空");
        }
    }

    @Override
    public void onDestroy() {
        // Removing every pending message stops the 3-second loop; otherwise the handler would keep
        // ticking after the service is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Lets other code post to the loop; any message posted here runs a tick.
     */
    public Handler getHandler() {
        return handler;
    }

}

/*
 * Hosts the app's main screen: a sliding-menu activity that places a menu fragment and a main
 * fragment under the tags MENU and MAIN, which other code fetches back through the find methods.
 * Connection state lives in static fields of LianjieBianLiang; onSaveInstanceState writes them
 * into the bundle, and onCreate reads them back and restarts three services when it gets a saved
 * bundle. Twenty seconds after creation, a posted task sends the current version name to a server
 * and, if the reply holds an update, offers a download dialog. It also posts unread-message
 * notifications and turns a double back press into moving the task to the background.
 */
package com.cymevia.dtts;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.conn.MyServiceConn;
import com.cymevia.dtts.fragment.MainFragment;
import com.cymevia.dtts.fragment.MenuFragment;
import com.cymevia.dtts.manage.PlayManager;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.model.MusicMessage;
import com.cymevia.dtts.model.Version;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.service.PlayService;
import com.cymevia.dtts.service.RoadConditionService;
import com.cymevia.dtts.utils.DownLoadApp;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import java.util.List;

import org.apache.http.Header;

/**
 * 主页面
 * 
 */
public class MainActivityWithFragment extends SlidingFragmentActivity {
    
    private MyServiceConn conn1 = new MyServiceConn();
    
    private MyServiceConn conn2 = new MyServiceConn();
    
    private MyServiceConn conn3 = new MyServiceConn();
    
    // 定义侧滑菜单
    private SlidingMenu slidingMenu;
    
    // 记录上一次按返回键的时间点
    private long exitTime = 0;
    
    private PlayManager playManager;
    
    /**
     * Created with the activity on the UI thread, so posted tasks run on the main looper;
     * onDestroy clears everything posted here, including the delayed version check.
     */
    private Handler handler = new Handler();
    /**
     * 定义通知管理器
     */
    private static final int notifiId = 11;
    /**
     * Assigned in onCreate; notifyNewMessage depends on it, so that method must not be called
     * before onCreate has run.
     */
    protected NotificationManager notificationManager;
    
    private SharedPreferences sp;
    
    public static int MainActivityResultok = 100;
    
    /**
     * Posts one notification whose content text carries the unread count; for example, count 3
     * yields a text saying there are 3 unread messages, while the ticker joins platenum and
     * message with a colon. Both the notification id and the pending-intent request code are the
     * fixed value 11, so each call replaces the previous notification instead of stacking a new
     * one.
     */
    public void notifyNewMessage(String message, int count, String platenum) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("消息提醒").setContentText("您有" + count + "条未读消息");
        mBuilder.setTicker(platenum + ": " + message);
        Intent intent = new Intent(this, MainActivityWithFragment.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets the pending intent fire only once; tapping opens this activity with
        // FLAG_ACTIVITY_NEW_TASK, and auto-cancel removes the notification after the tap.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // DEFAULT_ALL adds the default sound, vibration and lights to the notification.
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(notifiId, notification);
    }
    
    /**
     * 判断应用是否在前台运行
     * 
     * @param context 上下文
     * @return 栈顶任务属于本应用时返回 true
     */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the single top task is requested; the package of its base activity is compared
        // case-insensitively with this app's package name.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        String currentPackageName = context.getPackageName();
        
        // 应用程序位于堆栈的顶层
        return currentPackageName.equalsIgnoreCase(taskInfo.get(0).baseActivity.getPackageName());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated; the static connection values
        // written by onSaveInstanceState are read back under the same keys, so a key renamed in
        // one method must be renamed in the other.
        if (null == savedInstanceState) {
            LogUtil.ZPL("MainActivityWithFragment::savedInstanceState:::null");
        } else {
            LogUtil.ZPL("MainActivityWithFragment::savedInstanceState:::不为null+++数据:::");
            LianjieBianLiang.subIp = savedInstanceState.getString("subIp");
            LianjieBianLiang.subPort = savedInstanceState.getInt("subPort");
            LianjieBianLiang.id = savedInstanceState.getString("id");
            LianjieBianLiang.channelId = savedInstanceState.getString("channelId");
            LianjieBianLiang.MyTopic = savedInstanceState.getString("MyTopic");
            LianjieBianLiang.publicTpic = savedInstanceState.getString("publicTpic");
            LianjieBianLiang.message = (Latest.ListMessage) savedInstanceState.getSerializable("message");
            LianjieBianLiang.musicMessage = (MusicMessage) savedInstanceState.getSerializable("musicMessage");
            LianjieBianLiang.deviceId = savedInstanceState.getString("deviceId");
            
            LianjieBianLiang.ISyanZhengDengLU = savedInstanceState.getBoolean("ISyanZhengDengLU");
            LianjieBianLiang.YanZhengDengLuResult = savedInstanceState.getBoolean("YanZhengDengLuResult");
            LogUtil.ZPL(" LianjieBianLiang.subIp:::" + LianjieBianLiang.subIp);
            LogUtil.ZPL(" LianjieBianLiang.deviceId::" + LianjieBianLiang.deviceId);
            
            // 恢复后重新启动三个服务
            Intent intent1 = new Intent(this, Connect.class);
            // The three services are started again only on recreation, and only after the static
            // values have been restored.
            startService(intent1);
            
            Intent intent2 = new Intent(this, PlayService.class);
            startService(intent2);
            Intent intent3 = new Intent(this, RoadConditionService.class);
            startService(intent3);
            
        }
        
        LogUtil.ZPL("MainActivityWithFragment::onCreate");
        
        // The no-title feature has to be requested before any content view is set, so this call
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("spname", Context.MODE_PRIVATE);
        
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // 设置初始的布局
        setContentView(R.layout.content);// content_frame
        // 设置侧滑菜单的布局
        setBehindContentView(R.layout.menu_frame);
        
        // 得到SlidingMenu的实例
        slidingMenu = getSlidingMenu();
        // 设置 侧滑 菜单的偏移量
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 侧滑菜单 打开时的阴影布局
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        // 侧滑菜单 打开时的阴影宽度
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        // 菜单在左侧
        slidingMenu.setMode(SlidingMenu.LEFT);
        // 设置 整个屏幕 都可以滑动
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        
        // The tags MENU and MAIN given in the two transactions below are the keys that
        // findMenuFragment and findMainFragment search for.
        MenuFragment menuFragment = new MenuFragment();
        
        // 把菜单放进 menu 容器，标签为 MENU
        getSupportFragmentManager().beginTransaction().replace(R.id.menu, menuFragment, "MENU").commit();
        
        // 首先设置第一个显示的内容
        LogUtil.ZPL("开始显示MainFragment里面的东西");
        MainFragment mainFragment = new MainFragment();
        // 放进 content_frame，标签为 MAIN
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mainFragment, "MAIN").commit();
        
        // The version check is deferred by 20000 ms, that is 20 seconds after creation; if
        // onDestroy runs first, the runnable is dropped because onDestroy clears the handler.
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // 检测版本
                checkVersion();
            }
        }, 20000);
        
        firingService();
        
    }
    
    /**
     * 只创建三个服务的Intent，并未绑定
     */
    private void firingService() {
        LogUtil.ZPL("开始绑定三个服务");
        Intent intent1 = new Intent(this, Connect.class);
        Intent intent2 = new Intent(this, PlayService.class);
        Intent intent3 = new Intent(this, RoadConditionService.class);
        
    }
    
    private void checkVersion() {
        // The current version name is appended as the version query parameter; whether an update
        // is offered then depends only on whether the reply carries an obj.
        String url = "http://api.fm-app.example/apiradio/ar/checkVersion?version=" + Myutils.getAppVersionName(MainActivityWithFragment.this);
        HttpUtils.get(url, new TextHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.ZPL(responseString);
                paseVersionJson(responseString);
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.ZPLIntentFauil(statusCode, responseString);
            }
            
        });
    }
    
    /**
     * 解析版本信息，有新版本时弹出更新提示
     * 
     * @param json
     */
    private void paseVersionJson(String json) {
        Gson gson = new Gson();
        // Gson yields null for an empty body, and the null checks then skip the dialog; the parsed
        // result is final so the button listeners below can capture it.
        final Version version = gson.fromJson(json, Version.class);
        if (null != version && null != version.getObj()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 设置title
            builder.setTitle("更新提醒");
            // 设置 内容
            builder.setMessage(version.getObj().getInfo());
            // Declining only closes the dialog; the next check is scheduled only by a later
            // onCreate.
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            });
            // On WiFi the APK download starts at once; otherwise a second dialog asks first, and
            // only its confirm button starts the same download with the url from the parsed reply.
            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    // 不是wifi的情况下先询问用户
                    if (HttpUtils.isWifiActive(MainActivityWithFragment.this)) {
                        // wifi
                        new DownLoadApp(MainActivityWithFragment.this, version.getObj().getUrl()).downloadApk();
                    } else {
                        new AlertDialog.Builder(MainActivityWithFragment.this).setTitle("提示").setMessage("您当前处于非WiFi状态是否继续下载").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 下载apk
                                new DownLoadApp(MainActivityWithFragment.this, version.getObj().getUrl()).downloadApk();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                    
                }
            });
            
            builder.show();
        }
        
    }
    
    /**
     * 查找Menu
     * 
     * @return
     */
    public MenuFragment findMenuFragment() {
        // Returns null if no fragment carries the tag yet; commit in onCreate only schedules the
        // transaction, so a lookup in the same call stack may not find it.
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("MENU");
        return menuFragment;
    }
    
    /**
     * 查找到主页面
     * 
     * @return
     */
    public MainFragment findMainFragment() {
        // Same lookup by the MAIN tag; onDestroy calls getChannelFragment on the result, so it
        // relies on this fragment having been added.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MAIN");
        return mainFragment;
    }
    
    /**
     * 按键事件监听：两次按返回键退到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnRes = false;
        // Only the back key's ACTION_DOWN is handled here, and it is always consumed; every other
        // key goes to the default handling. Example: with exitTime 0, a press at 10000 ms gives a
        // gap above 2000, so the toast shows and exitTime becomes 10000; a second press at 11500
        // ms gives 1500, so moveTaskToBack(false) sends the task to the background instead of
        // finishing, which works only when this activity is the task root.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果两次按键 时间间隔大于2秒，则不退出
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // 如果两次按键 时间间隔不大于2秒，隐藏到后台
                moveTaskToBack(false);
            }
            returnRes = true;
        } else {
            returnRes = super.onKeyDown(keyCode, event);
        }
        return returnRes;
        
    }
    
    @Override
    protected void onDestroy() {
        
        // Tears down the channel fragment first, then removes every pending callback so the
        // deferred version check cannot try to show a dialog on a destroyed activity.
        findMainFragment().getChannelFragment().unregister();
        handler.removeCallbacksAndMessages(null);
        
        super.onDestroy();
        LogUtil.ZPL("MainActivityWithFragment::onDestroy");
        
    }
    
    @Override
    protected void onResume() {
        // The lifecycle overrides from here through onRestart only call super and log the
        // transition.
        super.onResume();
        LogUtil.ZPL("MainActivityWithFragment::onResume");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.ZPL("MainActivityWithFragment::onStart");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.ZPL("MainActivityWithFragment::onPause");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.ZPL("MainActivityWithFragment::onStop");
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.ZPL("MainActivityWithFragment::onRestart");
    }
    
    /**
     * 保存连接相关的全局变量，以便在onCreate中恢复
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        
        // Stores the same static values that onCreate restores, under matching keys; message and
        // musicMessage go in as Serializable and are cast back to their types on restore.
        outState.putString("subIp", LianjieBianLiang.subIp);
        outState.putInt("subPort", LianjieBianLiang.subPort);
        outState.putString("id", LianjieBianLiang.id);
        outState.putString("channelId", LianjieBianLiang.channelId);
        outState.putString("MyTopic", LianjieBianLiang.MyTopic);
        outState.putString("publicTpic", LianjieBianLiang.publicTpic);
        outState.putSerializable("message", LianjieBianLiang.message);
        outState.putSerializable("musicMessage", LianjieBianLiang.musicMessage);
        outState.putString("deviceId", LianjieBianLiang.deviceId);
        outState.putBoolean("ISyanZhengDengLU", LianjieBianLiang.ISyanZhengDengLU);
        outState.putBoolean("YanZhengDengLuResult", LianjieBianLiang.YanZhengDengLuResult);
        
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.ZPL("没有利用回掉:::::::::::::::系统回收了内存_____________________________________________________________________________");
        // After logging, the current process is ended outright rather than freeing memory, so any
        // state not yet saved is lost.
        System.exit(0);
    }
    
}

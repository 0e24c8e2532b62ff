/*
 * Runs as an Android service that loads a native library, opens a publish/subscribe connection
 * from a background thread, and turns incoming messages into app broadcasts. onCreate stores the
 * running instance in a static field, which is how other code reaches getInstance and the native
 * instance methods. onStartCommand takes a wake lock and connects with server address, port, id
 * and two topics read from static LianjieBianLiang fields at that moment. SendCliAllMsg sorts each
 * message by its first argument into a system, public-channel or private-chat broadcast. Private
 * chat also updates the database and the in-memory conversations first. onDestroy releases the
 * wake lock.
 */
package com.cymevia.dtts.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cymevia.dtts.db.EmessageDbDao;
import com.cymevia.dtts.manage.LiaoTianManager;
import com.cymevia.dtts.model.EMConversation;
import com.cymevia.dtts.model.EMessage;
import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.model.SubPara;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;

public class Connect extends Service {
    static {
        // Runs once when the class is initialized; the native methods below cannot be called until
        // this succeeds, and a missing library fails class initialization with
        // UnsatisfiedLinkError.
        System.loadLibrary("pubsub");
    }
    private boolean isStart = true;
    /**
     * Null until acquireWakeLock creates it; releaseWakeLock sets it back to null so a later start
     * can build a new one.
     */
    private PowerManager.WakeLock wakeLock = null;

    public Connect() {
    }

    /**
     * Returns null until onCreate has run at least once.
     */
    static public Connect getInstance() {
        return mCoreService;
    }

    private static Connect mCoreService;

    @Override
    public void onCreate() {
        super.onCreate();
        mCoreService = this;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.ZPL("Connect:::onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 开始跑代码
        if (intent != null) {
            // A null intent, which the system passes when it restarts a sticky service, skips both
            // the wake lock and the connection.
            acquireWakeLock();
            // Keeps the native connect call off the main thread; every non-null start command
            // launches another thread and another connect attempt, and the result code is only
            // logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.ZPL("进入服务中的run函数");
                    SubPara para = new SubPara();
                    LogUtil.ZPL("connect::的服务中的LianjieBianLiang.subIp::::"+LianjieBianLiang.subIp);
                    if(LianjieBianLiang.subPort == null){
                        LogUtil.ZPL("connect::的服务中的LianjieBianLiang.subPort为空");
                    }else {
                        LogUtil.ZPL("connect::的服务中的LianjieBianLiang.subPort::::"+LianjieBianLiang.subPort);
                    }
                    para.server_ip = LianjieBianLiang.subIp;
                    para.server_port = LianjieBianLiang.subPort;
                    para.id = LianjieBianLiang.deviceId;
                    LogUtil.ZPL("sub时候的userid值::"+LianjieBianLiang.deviceId);
                    para.file_path = Constant.SOUND_PATH;

                    LogUtil.ZPL("sub连接的值::" + para.id + "::" + para.server_port + ":::" + para.server_ip);
                    LogUtil.ZPL("para:::::" + para.toString());
                    LogUtil.ZPL(LianjieBianLiang.MyTopic+"前面是mytopic:::"+LianjieBianLiang.publicTpic);
                    // The count 2 matches the array length; the public topic comes first and the
                    // device's own topic second.
                    int res = subObjectConnectServer(para, 2, new String[]{LianjieBianLiang.publicTpic,LianjieBianLiang.MyTopic});

                    LogUtil.ZPL("sub连接的返回值::" + res);
                }
            }).start();
        }
        // The default Service result is START_STICKY, so after a kill the system may call back
        // with a null intent, which the check above handles.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 保持唤醒状态
     */
    private void acquireWakeLock() {
        // The null check makes repeated starts reuse one lock instead of acquiring it again.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off; ON_AFTER_RELEASE only
            // affects the screen timeout once the lock is released.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * 供so库回调的接口
     */
    public void SendCliAllMsgj(String t1, String t2, String t3, String t4,
                              String t5, String t6, String t7, String t8, String t9) {
        // Only logs the nine values; nothing is dispatched from here.
        Log.i("dd","t1:"+t1+" t2:"+t2+" t3:"+t3+" t4:"+t4+" t5:"+t5+" t6:"+t6+" t7:"+t7+" t8: "+t8+"t9: "+t9);
    }

    /**
     * 收消息的方法 回调
     */
    public void SendCliAllMsg(String t1, String t2, String t3, String t4,
                              String t5, String t6, String t7, String t8, String t9) {
        // Collects the arguments for one log line; t7 is not included.
        StringBuffer sb = new StringBuffer(256);
        sb.append("\nt1:" + t1);
        sb.append("\nt2:" + t2);
        sb.append("\nt3 : " + t3);
        sb.append("\nt4 : ");
        sb.append(t4);
        sb.append("\nt5 : ");
        sb.append(t5);
        sb.append("\nt6 : ");
        sb.append(t6);
        sb.append("\nt8 : " + t8);
        sb.append("\nt9 : " + t9);
        LogUtil.ZPL("接收到的语音信息" + sb.toString());

        // Only the private voice branch changes this value, so the closing private-chat broadcast
        // carries either "voice" or "txt".
        String broadCastType = "txt";
        // 判断收到的是不是公共信息或者语音信息
        if (t1.equals("1")) {
            // 系统消息
            Intent intent = new Intent("cn.qichexiaozhi.XitongMessageBroadCast");
            // A system message forwards only t3.
            intent.putExtra("message", t3);
            sendBroadcast(intent);
        } else if (t1.equals("2")) { // 公共广播

            LogUtil.ZPL("进入公共频道接收");
            GetPubMessage message = new GetPubMessage();

            // The argument positions change by kind. For "1" t3 is a file path, t4 the user name,
            // t5 the portrait and t6 the duration. For "3", "4" and "5" the user name moves to t3
            // and the portrait to t4. Any other t2 value still broadcasts an empty message.
            if (t2.equals("1")) {  //声音
                message.setUsername(t4);
                message.setPortraitPath(t5);
                message.setFilePath(t3);
                // Stamps the receive time, not a time taken from the message.
                message.setAudio_play_time(System.currentTimeMillis());
                message.setYuYinShiChang(t6);
                message.setTrans_mode(t2);
            } else if (t2.equals("2")) { // 文字聊天
                message.setTrans_mode(t2);
                message.setTextMsg(t3);
                message.setUsername(t4);
                message.setPortraitPath(t5);
                message.setAudio_create_time(System.currentTimeMillis());
            } else if (t2.equals("3") || t2.equals("4") || t2.equals("5")) { // 进入离开加入
                message.setTrans_mode(t2);
                message.setUsername(t3);
                message.setPortraitPath(t4);
            }
            Intent intent = new Intent();
            intent.putExtra("PubMessage", message);
            intent.setAction(Constant.SendCliSoundsBroadcast);
            sendBroadcast(intent);

        } else if (t1.equals("3")) {  // 私聊
            LogUtil.ZPL("进入私聊接收:::" + t2);
            if (t2.equals("6")) {
                LogUtil.ZPL("chat_mode进入到了6");
            }
            LogUtil.ZPL("添加好友打印" + t3 + ":::::" + t4 + "::::::" + t9);
            if (t2.equals("1")) {
                LogUtil.ZPL("进入语音发送程序");
                // t9 is the conversation key. A voice message from a user without an existing
                // conversation is dropped before any count, save or broadcast.
                if (!LiaoTianManager.getInstance(getApplicationContext()).getConversations().containsKey(t9)) {
                    return;
                }
                // The unread count is raised both in the database and in memory before the message
                // is stored, so both views stay in step.
                EmessageDbDao.getInstance(getApplicationContext()).addUnReadNum(t9);
                LiaoTianManager.getInstance(getApplicationContext()).getEMConversationByUserId(t9).addUnreadMsgCount(1);
                // Stores the voice body t3, t4 and duration t6 under t9.
                EmessageDbDao.getInstance(getApplicationContext()).saveLiaotianMessage(t9, t3, t4, "voice", 1, t6);
                broadCastType = "voice";
                EMConversation emConversationByUserId = LiaoTianManager.getInstance(getApplicationContext()).getEMConversationByUserId
                        (t9);
                EMessage emessage = new EMessage();
                emessage.setJiaoHu(1);
                emessage.setMessageType("voice");
                emessage.setBody(t3);
                emessage.setVoicetime(t6);
                emessage.setTime(System.currentTimeMillis());
                // Adds to the in-memory list only; persistence already happened in
                // saveLiaotianMessage above.
                emConversationByUserId.getMessages().add(emessage);
            } else if (t2.equals("2")) { //文字聊天接收
                LogUtil.ZPL("进入到了文字接收程序");
                if (!LiaoTianManager.getInstance(getApplicationContext()).getConversations().containsKey(t9)) {
                    return;
                }
                EmessageDbDao.getInstance(getApplicationContext()).addUnReadNum(t9);
                LiaoTianManager.getInstance(getApplicationContext()).getEMConversationByUserId(t9).addUnreadMsgCount(1);
                // Text messages are saved with "0" in the duration slot that voice messages fill
                // from t6.
                EmessageDbDao.getInstance(this).saveLiaotianMessage(t9, t3, t4, "txt", 1, "0");
                broadCastType = "txt";
                EMConversation emConversationByUserId = LiaoTianManager.getInstance(this).getEMConversationByUserId(t9);
                if (emConversationByUserId == null) {
                    LogUtil.ZPL("emConversationByUserId为空");
                } else {
                    LogUtil.ZPL("emConversationByUserId不为空");
                }
                EMessage emessage = new EMessage();
                emessage.setJiaoHu(1);
                emessage.setMessageType("txt");
                emessage.setBody(t3);
                emessage.setTime(System.currentTimeMillis());
                emConversationByUserId.getMessages().add(emessage);
                LogUtil.ZPL("跳出到了文字接收程序");
            } else if (t2.equals("6")) {//添加好友
                LogUtil.ZPL("添加好友打印" + t3 + ":::::" + t4 + "::::::" + t9);

                if (!LiaoTianManager.getInstance(getApplicationContext()).getConversations().containsKey(t9)) {
                    EmessageDbDao.getInstance(getApplicationContext()).addUser(t3, t4, "person/" + t9, t9);
                    LiaoTianManager.getInstance(getApplicationContext()).getAllContancts();

                    Intent intent = new Intent();
                    intent.putExtra("type", "add");
                    intent.putExtra("msg", t3);
                    intent.putExtra("userId", t9);
                    intent.putExtra("platenum", t3);
                    intent.putExtra("isaddfrend", true);
                    intent.setAction("cn.cymevia.sendsiLiaobroadcast");
                    // Only receivers holding Constant.MessagePermission get this broadcast.
                    sendBroadcast(intent, Constant.MessagePermission);
                    LogUtil.ZPL("发送广播成功");
                }
                // Returning here keeps the "6" case from also sending the generic private
                // broadcast below.
                return;
            }
            // Reached for saved voice or text messages, and for any other t2 value, which changes
            // no state and is announced as "txt".
            LogUtil.ZPL("开始发送私聊广播");
            Intent intent = new Intent();
            intent.putExtra("type", broadCastType);
            intent.putExtra("msg", t3);
            intent.putExtra("userId", t9);
            intent.putExtra("platenum", t4);
            intent.setAction("cn.cymevia.sendsiLiaobroadcast");
            sendBroadcast(intent, Constant.MessagePermission);
            LogUtil.ZPL("发送广播成功");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the wake lock once the service is being torn down, so the CPU can sleep again.
        releaseWakeLock();
    }

    private void releaseWakeLock() {
        // The isHeld check avoids the RuntimeException that releasing an unheld reference-counted
        // wake lock throws.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    //连接服文件传输的函数
    public native int pubObjectSendMsg(PubFilePara pubFilePara);
    /**
     * Implemented in the library loaded above; topic_sum gives how many entries of topic to
     * subscribe to.
     */
    public native int subObjectConnectServer(SubPara subPara,
                                                    int topic_sum,
                                                    String[] topic);
    public native int subChangeTopic(String topic_old, String topic_new);
    public native int subQuitChannel(String topic);
    public native int subEnterChannel(String topic, int flag);
}

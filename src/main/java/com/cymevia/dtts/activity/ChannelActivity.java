/*
 * Runs the channel screen as a fragment. It joins a chat channel over the Connect
 * publish/subscribe link and loads the channel's message history over HTTP into a
 * ListSoundAdapter. It also shows voice messages and the like and online counters. initView reads
 * the channel from the fragment arguments and stores it in the static LianjieBianLiang fields. It
 * then subscribes to the channel topic, publishes a trans_mode 4 message and requests the first
 * page. Pull-to-refresh pages further back using the messageID cursor returned by each response.
 * Two broadcast receivers feed in live updates: one handles incoming voice messages and counter
 * changes by trans_mode, the other the now-playing title and picture. Switching channel, and
 * onDestroy, always run the quit and trans_mode 5 steps on the old topic before anything that uses
 * a new one.
 */
package com.cymevia.dtts.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListSoundAdapter;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.fragment.BaseFragment;
import com.cymevia.dtts.manage.PlayManager;
import com.cymevia.dtts.model.ChannelMessage;
import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.model.MusicMessage;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.model.Weather_LuKuang;
import com.cymevia.dtts.net.MyTextHttpResponseHandler;
import com.cymevia.dtts.popwindow.BoFangSheZhiPop;
import com.cymevia.dtts.popwindow.ChannelMessagesPop;
import com.cymevia.dtts.popwindow.InputPopWindow;
import com.cymevia.dtts.popwindow.RFABPop;
import com.cymevia.dtts.record.AudioRecorder;
import com.cymevia.dtts.record.RecordButton;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.service.PlayService;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;
import com.cymevia.dtts.utils.Player;
import com.cymevia.dtts.view.PlayLayout;
import com.cymevia.dtts.view.WeatherLukuangView;
import com.wangjie.rapidfloatingactionbutton.rfabgroup.RapidFloatingActionButtonGroup;

import java.util.List;

import org.apache.http.Header;

/**
 * Despite its name this is a fragment. The static channelActivity field is set in initView and
 * cleared in onDestroy, and the delayed GPS check reads it to see whether the screen still exists.
 */
public class ChannelActivity extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_channel;
    private PlayLayout playLayout;
    private TextView et_word;
    private ImageButton ib_yuyin;
    private LinearLayout ll_shurukuang;
    private TextView tv_title_music_name;
    private TextView wangluo_fail, tv_top_title;
    private ListView messageList;
    private ImageButton ib_xie, ib_dianzan, ib_fanhui, shezhi;
    private ImageButton  qiehuan, fasong;
    private ImageView iv_bianan;
    private RapidFloatingActionButtonGroup rfab_group_sample_rfabg;
    private RFABPop pop;
    private SwipeRefreshLayout srl_layput;
    private ChannelMessage messages;
    /**
     * Paging cursor taken from the last server response. It is null until a page with a non-null
     * obj arrives, and onRefresh treats null as nothing more to load.
     */
    private Integer messageID;
    /**
     * The channel currently shown. It is replaced when the user picks another channel, and every
     * subscribe and publish call reads its ID and topic.
     */
    private Latest.ListMessage message;
    private RecordButton recordButton;
    private ListSoundAdapter soundAdapter;
    /**
     * True while the list's last row is visible. Incoming voice messages scroll the list to the
     * bottom only when this is true, so a user reading older rows keeps their place.
     */
    private boolean isend = false;
    private SharedPreferences sp;

    private String plateNum;
    /**
     * True when the opened channel equals the one recorded in LianjieBianLiang.channelId before
     * this screen overwrote it. It stays false when nothing was recorded.
     */
    private boolean isTheSime = false;
    private SoundsBroadCast soundsBroadCast;
    PlayMessageBroadCastreciver playMessageBroadCastreciver;
    private WeatherLukuangView weather_lukuang;

    public static ChannelActivity channelActivity;

    public Latest.ListMessage getMessage() {
        return message;
    }

    public ListView getMessageList() {
        return messageList;
    }

    /**
     * Appends the user's own message and always selects the new last row: with 12 rows after
     * adding, row 11 is selected, whatever isend says.
     */
    public void setMySelfSound(GetPubMessage message) {
        soundAdapter.addList(message);
        messageList.setSelection(soundAdapter.getCount()-1);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread. Runnables
     * posted here from HTTP callbacks therefore run on that thread as well.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // retry entering the channel until the connection is available
            if (msg.what == 33) {
                // Re-posts itself every 200 ms for as long as Connect.getInstance() returns null.
                // It reads message when it fires, so a channel switch made meanwhile subscribes to
                // the newer topic.
                if (Connect.getInstance() != null) {
                    Connect.getInstance().subEnterChannel(message.getChannelTopic(), 0);
                } else {
                    handler.sendEmptyMessageDelayed(33, 200);
                }
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_channel, container, false);
        channelActivity = this;
        LogUtil.ZPL("进入channelActivity的oncreat");
        sp = mActivity.getSharedPreferences("spname", Context.MODE_PRIVATE);
        // Takes the first '#'-separated field of the saved login string, so "AB123#x" gives
        // "AB123". When nothing is saved, splitting "" yields one empty element, so plateNum is ""
        // and no exception is thrown.
        String[] split = sp.getString("ZIDONGDENGLUMESSAGE", "").split("#");
        plateNum = split[0];
        ll_channel = (LinearLayout) view.findViewById(R.id.ll_channel);
        shezhi = (ImageButton) view.findViewById(R.id.shezhi);
        playLayout = (PlayLayout) view.findViewById(R.id.playLayout);
        et_word = (TextView) view.findViewById(R.id.et_word);
        et_word.setOnClickListener(this);
        ib_yuyin = (ImageButton) view.findViewById(R.id.ib_yuyin);
        ll_shurukuang = (LinearLayout) view.findViewById(R.id.ll_shurukuang);
        tv_title_music_name = (TextView) view.findViewById(R.id.tv_title_music_name);
        ib_xie = (ImageButton) view.findViewById(R.id.ib_xie);
        ib_xie.setOnClickListener(this);
        wangluo_fail = (TextView) view.findViewById(R.id.wangluo_fail);
        qiehuan = (ImageButton) view.findViewById(R.id.qiehuan);
        qiehuan.setOnClickListener(this);
        fasong = (ImageButton) view.findViewById(R.id.fasong);
        ib_fanhui = (ImageButton) view.findViewById(R.id.ib_fanhui);
        ib_fanhui.setOnClickListener(this);
        ib_dianzan = (ImageButton) view.findViewById(R.id.ib_dianzan);
        ib_dianzan.setOnClickListener(this);
        tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
        srl_layput = (SwipeRefreshLayout) view.findViewById(R.id.srl_layput);
        srl_layput.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_layput.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadLast needs a cursor to page from. Without one, the spinner is stopped at
                // once instead of being left running.
                if (messageID == null) {
                    srl_layput.setRefreshing(false);
                    Myutils.showToast(mActivity, "没有更多数据");
                } else {
                    loadLast();
                }

            }
        });
        // Precondition: the arguments must carry a Serializable "message". Every later step
        // dereferences it, so a missing argument fails here.
        message = (Latest.ListMessage) getArguments().getSerializable("message");
        LogUtil.ZPL("获得音乐之声的信息::" + message.toString());
        playLayout.setMusic_name(message.getChannelName());
        // This compares against the previous channel before the values are overwritten further
        // down. Moving the overwrite above this check would make isTheSime always true.
        if (LianjieBianLiang.channelId != null) {
            if (LianjieBianLiang.channelId.equals(message.getChannelID())) {
                isTheSime = true;
            } else {
                isTheSime = false;
            }
        }


        // The preference defaults to true, so a fresh install shows the enabled text.
        if(sp.getBoolean("LUKUANGSHEZHI",true)){
            tv_title_music_name.setText("智能路况已经开启，开车即可完美体验");
        }else{
            tv_title_music_name.setText("智能路况已经关闭，打开即可完美体验");
        }

        // These static fields are shared state. The channel-switch handler compares against
        // channelId and updates both fields whenever the channel changes.
        LianjieBianLiang.channelId = message.getChannelID();
        LianjieBianLiang.message = message;
        messageList = (ListView) view.findViewById(R.id.listview);
        soundAdapter = new ListSoundAdapter(mActivity);
        messageList.setAdapter(soundAdapter);
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With an empty list, 0 + 0 == 0, so isend starts true and the first incoming
                // message scrolls into view.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isend = true;
                } else {
                    isend = false;
                }
            }
        });
        weather_lukuang = (WeatherLukuangView) view.findViewById(R.id.weather_lukuang);
        weather_lukuang.setLuKuangListener(new WeatherLukuangView.LuKuangListener() {
            @Override
            public void getLuKuang(String message) {
                // Empty traffic text is ignored so the current status line stays. Non-empty text
                // is rendered as HTML.
                if (!TextUtils.isEmpty(message)) {
                    tv_title_music_name.setText(Html.fromHtml(message));
                }
            }
        });
        weather_lukuang.setIsSimeOne(isTheSime);
        playLayout.setChannelID(message.getChannelID());
        playLayout.setIsSimeOne(isTheSime);
        playLayout.setOnitemListen(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Latest.ListMessage messageget = (Latest.ListMessage) (parent.getAdapter().getItem(position));
                final ChannelMessagesPop pop = playLayout.getPop();
                // The channel picker pop is closed on every tap, even when the same channel is
                // chosen again.
                if (pop.isShowing()) {
                    pop.dismiss();
                }

                // Picking the current channel does nothing more. QuitChannel and xiaXian read the
                // old message, so they must run before message is replaced. EnterChannel,
                // shangXianLe and loadMessage must run after it so they use the new channel.
                if (!messageget.getChannelID().equals(LianjieBianLiang.channelId)) {
                    QuitChannel();
                    xiaXian();
                    message = messageget;
                    playLayout.setMusic_name(message.getChannelName());
                    LianjieBianLiang.channelId = messageget.getChannelID();
                    LianjieBianLiang.message = messageget;
                    EnterChannel();
                    shangXianLe();
                    // The list is cleared before loadMessage appends the new channel's first page.
                    // messageID keeps the old channel's cursor until that response arrives.
                    soundAdapter.removeAll();
                    loadMessage();
                    // The play state is always reset to 0. Only when the player was playing is a
                    // playNext broadcast sent so playback moves on, for example from the old
                    // channel's item to the next one.
                    int state = PlayService.getInstance().getPlayer().getPlayState();
                    if (state == Player.isplaying) {
                        PlayService.getInstance().getPlayer().setPlayState(0);
                        Intent intent = new Intent();
                        intent.putExtra(PlayLayout.ServiceBroadCastState, PlayLayout.playNext);
                        intent.setAction(PlayLayout.playServiceBroadCast);
                        mActivity.sendBroadcast(intent);
                    } else {
                        PlayService.getInstance().getPlayer().setPlayState(0);
                    }

                }
            }
        });
        ib_yuyin.setOnClickListener(this);
        EnterChannel();
        shangXianLe();
        // Both receivers are registered from a posted runnable, so registration happens on a later
        // pass of the handler's loop, after initView returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initBroadCast();
            }
        });

        loadMessage();
        // Hands the same adapter to PlayManager, so both work on one list of messages.
        PlayManager.getInstance(mActivity).setUserPlay(soundAdapter);
        // The GPS check waits 2000 ms. It is skipped when location is already on, or when
        // onDestroy has cleared channelActivity in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Myutils.isOPen(mActivity) && channelActivity != null) {
                    showGPSdialog();
                }
            }
        }, 2000);

        shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoFangSheZhiPop pop = new BoFangSheZhiPop(mActivity);
                pop.showPopupWindow(shezhi);
                // The settings pop only changes the status text here. Turning traffic on or off
                // sets the same two strings used at startup.
                pop.setOnClickLuKuangListen(new BoFangSheZhiPop.OnClickLuKuangListen() {
                    @Override
                    public void choose() {
                        tv_title_music_name.setText("智能路况已经开启，开车即可完美体验");
                    }

                    @Override
                    public void nochoose() {
                        tv_title_music_name.setText("智能路况已经关闭，打开即可完美体验");
                    }
                });

            }
        });
        // The prompt is first-run only: both answers store ISHAVEMONILUKUANG = true, so it never
        // shows again.
        if(!sp.getBoolean("ISHAVEMONILUKUANG",false)){
            showLuKuangMoNiDialog();
        }
        return view;
    }

    private void showLuKuangMoNiDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle("路况模拟")
                .setMessage("你是否要模拟路况?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the current longitude and latitude from
                        // MyApplication.getBDLocation() as the lng and lat query values.
                        HttpUtils.get("http://api.service.example/apiradio/ar/getSimulationTraffic?lng="+MyApplication.getBDLocation().getLongitude()+"&lat="+
                                MyApplication.getBDLocation().getLatitude(), new MyTextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                Gson gson=new Gson();
                                final Weather_LuKuang moniMessage=gson.fromJson(responseString,Weather_LuKuang.class);
                                // A response whose obj is null changes nothing on screen. A failed
                                // request only gets the base handler's default handling.
                                if(moniMessage.getObj()!=null){
                                    tv_title_music_name.setText(moniMessage.getObj().getTraffic());
                                    // Broadcasts the traffic object under a fixed action so any
                                    // registered receiver can react to it.
                                    Intent intent=new Intent();
                                    intent.putExtra("message",moniMessage.getObj());
                                    intent.setAction("cn.cymevia.LuKuangMessagBroadCaset");
                                    mActivity.sendBroadcast(intent);
                                    // The simulated traffic text stays visible for 10000 ms, 10
                                    // seconds, and is then replaced by the enabled status text.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_title_music_name.setText("智能路况已经开启，开车即可完美体验");
                                        }
                                    },10000);
                                }

                            }
                        });

                        // The flag is saved as soon as Yes is tapped, before the request
                        // completes, so a failed request does not bring the prompt back.
                        sp.edit().putBoolean("ISHAVEMONILUKUANG",true).commit();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sp.edit().putBoolean("ISHAVEMONILUKUANG",true).commit();
                    }
                })

                .create().show();
    }

    @Override
    protected void refreshData() {

    }


    private void showGPSdialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("智能路况需要您打开GPS")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings screen so the user can turn GPS on.
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivityForResult(intent, 0);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * Pages further back from messageID. Nothing is sent without a network connection, and a
     * failed request is only logged.
     */
    private void loadLast() {
        if (HttpUtils.isNetworkConnected(mActivity)) {
            HttpUtils.get("http://api.service.example/apiradio/ar/getMessages?channelID=" + message.getChannelID() + "&messageID=" + messageID, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.ZPLIntentFauil(statusCode, responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    paseLast(responseString);

                }
            });
        }

    }

    private void paseLast(String responseString) {
        // Hides the network-error text and stops the refresh spinner before parsing.
        wangluo_fail.setVisibility(View.INVISIBLE);
        srl_layput.setRefreshing(false);
        LogUtil.ZPL("获得的数据::" + responseString);
        Gson gson = new Gson();
        messages = gson.fromJson(responseString, ChannelMessage.class);
        // An empty obj means the server has no older data. messageID is left unchanged, so a later
        // refresh asks again from the same point.
        if (messages.getObj() == null) {
            Myutils.showToast(mActivity, "没有更多数据");
        } else {
            // Advances the cursor to the ID returned with this page, so the next pull continues
            // from there.
            messageID = messages.getObj().getMessageID();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<GetPubMessage> pubMessages = messages.getObj().getMessageList();
                    // Copies the server's audio_play_time into YuYinShiChang as text, then
                    // overwrites audio_play_time with the creation time. Locally sent messages are
                    // built the same way in showShuRuPop.
                    for (GetPubMessage message : pubMessages) {
                        message.setYuYinShiChang(message.getAudio_play_time() + "");
                        message.setAudio_play_time(message.getAudio_create_time());
                    }
                    if (messageList != null) {
                        soundAdapter.addLists(pubMessages);
                        // Selects row size-1 of the returned page: with 20 messages, row 19 is
                        // selected.
                        messageList.setSelection(pubMessages.size() - 1);
                    }
                }
            });
        }
    }

    /**
     * Publishes a trans_mode 4, chat_mode 2 message to the channel topic. SoundsBroadCast maps an
     * incoming "4" to addCount_ren. Nothing is sent, and no retry is scheduled, when Connect has
     * no instance.
     */
    private void shangXianLe() {
        PubFilePara para = new PubFilePara();
        para.server_ip = LianjieBianLiang.subIp;
        para.server_port = LianjieBianLiang.subPort;
        para.channel_id = message.getChannelID();
        para.id = LianjieBianLiang.id;
        para.trans_mode = 4;
        para.chat_mode = 2;
        para.topic = message.getChannelTopic();
        if (Connect.getInstance() != null) {
            Connect.getInstance().pubObjectSendMsg(para);
        }

    }

    /**
     * Subscribes to the current topic at once when Connect exists. Otherwise it schedules the what
     * == 33 retry in 200 ms. The subscribe result is only logged.
     */
    private void EnterChannel() {

        LogUtil.ZPL("开始进入频道的切换topic");
        if (Connect.getInstance() != null) {
            LogUtil.ZPL("开始进入频道");
            int i = Connect.getInstance().subEnterChannel(message.getChannelTopic(), 0);
            LogUtil.ZPL("开始进入频道的返回值::::" + i);
        } else {
            handler.sendEmptyMessageDelayed(33, 200);
        }

    }

    /**
     * Loads the first page of the current channel. No network, or a failed request, shows the
     * wangluo_fail text.
     */
    private void loadMessage() {

        if (HttpUtils.isNetworkConnected(mActivity)) {
            HttpUtils.get("http://api.service.example/apiradio/ar/openChannel?channelID=" + message.getChannelID(), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.ZPLIntentFauil(statusCode, responseString);
                    wangluo_fail.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    paseJson(responseString);
                }
            });
        } else {
            wangluo_fail.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Parses the first page. It sets the paging cursor, updates the like and online counters, and
     * appends the messages without scrolling.
     */
    private void paseJson(String responseString) {
        LogUtil.ZPL("获得的数据::" + responseString);
        Gson gson = new Gson();
        messages = gson.fromJson(responseString, ChannelMessage.class);
        if (messages.getObj() != null) {
            messageID = messages.getObj().getMessageID();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the shared messages field when it runs, not when it was
                    // posted, and checks obj again before using it.
                    List<GetPubMessage> pubMessages = messages.getObj() != null ? messages.getObj().getMessageList() : null;
                    if (messages.getObj() != null) {
                        playLayout.setCount_dianzan(messages.getObj().getPraiseCount() + "");
                        playLayout.setCount_ren(messages.getObj().getOnlineCount() + "");
                    }
                    if (pubMessages != null) {
                        for (GetPubMessage message : pubMessages) {
                            // Same conversion as in paseLast: the duration becomes the
                            // YuYinShiChang text and audio_play_time then holds the creation time.
                            message.setYuYinShiChang(message.getAudio_play_time() + "");
                            message.setAudio_play_time(message.getAudio_create_time());
                        }

                        soundAdapter.addLists(pubMessages);
                    }
                }
            });


        }
    }

    /**
     * Both receivers are registered on mActivity, so they have to be unregistered on that same
     * context. unregister and onDestroy both do this.
     */
    private void initBroadCast() {
        soundsBroadCast = new SoundsBroadCast();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(Constant.SendCliSoundsBroadcast);
        mActivity.registerReceiver(soundsBroadCast, intentFilter1);
        playMessageBroadCastreciver = new PlayMessageBroadCastreciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.cymevia.PlayMessageBroadcast");
        mActivity.registerReceiver(playMessageBroadCastreciver, filter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_xie:
                // The write button hides itself while the record pop is open. The pop's dismiss
                // listener shows it again.
                ib_xie.setVisibility(View.INVISIBLE);
                showShuRuPop();
                break;
            case R.id.ib_yuyin:
                changeYuYinUi();
                break;
            case R.id.ib_fanhui:
                ((MainActivityWithFragment) mActivity).toggle();
                break;
            case R.id.et_word:
                // Opens the text input pop with the keyboard forced visible. When it closes, the
                // list jumps to the last row and the bar returns to its voice layout.
                InputPopWindow popWindow = new InputPopWindow(mActivity);
                popWindow.showPopupWindow(ll_channel);
                popWindow.setMessage(message);
                popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        messageList.setSelection(soundAdapter.getCount()-1);
                        changeYuYinUi();
                    }
                });
                break;
            case R.id.qiehuan:
                changeWordUi();
                break;

            case R.id.ib_dianzan:
                dianZan();
                break;

        }
    }

    /**
     * Builds a new record pop with a fresh AudioRecorder each time it is opened. Both the pop and
     * the record button get the current message.
     */
    private void showShuRuPop() {
        pop = new RFABPop(mActivity);
        pop.setMessage(message);
        pop.showAtLocation(ib_xie, Gravity.BOTTOM, 0, 0);
        recordButton = pop.getBt_yuyin_pop();
        recordButton.setAudioRecord(new AudioRecorder());
        recordButton.setMessage(message);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ib_xie.setVisibility(View.VISIBLE);
            }
        });
        recordButton.setCanPubYuYinListen(new RecordButton.CanPubYuYinListen() {
            @Override
            public void pub(String soundPath, int time) {
                // The pop is closed and the local entry added before sending, so the message
                // appears even when the send then fails.
                pop.dismiss();
                GetPubMessage getPubMessage = new GetPubMessage();
                getPubMessage.setUsername("我自己");
                getPubMessage.setTrans_mode("1");
                getPubMessage.setFilePath(soundPath);
                // audio_play_time holds a timestamp and YuYinShiChang the recorded length, which
                // matches the conversion applied to server messages.
                getPubMessage.setAudio_play_time(System.currentTimeMillis());
                getPubMessage.setYuYinShiChang(time + "");
                getPubMessage.setAudio_create_time(System.currentTimeMillis());
                setMySelfSound(getPubMessage);
                LogUtil.ZPL("回调成功");
                PubFilePara para = new PubFilePara();
                para.server_ip = LianjieBianLiang.subIp;
                para.server_port = LianjieBianLiang.subPort;
                // Login data is read at send time. A logged-in user sends the plate number and
                // USERID with user_type 1. Otherwise the message goes out as user_type 0 with
                // LianjieBianLiang.id and the anonymous name.
                boolean islogin = sp.getBoolean("ISLOGIN", false);
                if (islogin) {
                    String[] s = sp.getString("ZIDONGDENGLUMESSAGE", "").split("#");
                    plateNum = s[0];
                    para.user_name = plateNum;
                    String id = sp.getString("USERID", "");
                    para.user_type = 1;
                    para.id = id;
                } else {
                    para.user_type = 0;
                    para.id = LianjieBianLiang.id;
                    para.user_name = "匿名";
                }
                para.topic = message.getChannelTopic();
                para.trans_mode = 1;
                para.file_path = soundPath;
                para.audio_play_time = time;
                para.chat_mode = 2;
                para.portrait_path = sp.getString("HeaderPath", "");
                // The result is -1 when Connect has no instance. Only 0 shows the success toast;
                // any other value shows the failure toast.
                int i = Connect.getInstance() != null ? Connect.getInstance().pubObjectSendMsg(para) : -1;
                if (i == 0) {
                    Myutils.showToast(mActivity, "语音发送成功");
                } else {
                    Myutils.showToast(mActivity, "语音发送失败");
                }

            }
        });

    }


    /**
     * Publishes a trans_mode 3 message, which SoundsBroadCast maps to addCount_dianzan. The local
     * like counter is incremented right away rather than waiting for that echo.
     */
    private void dianZan() {
        PubFilePara para = new PubFilePara();
        para.server_ip = LianjieBianLiang.subIp;
        para.server_port = LianjieBianLiang.subPort;
        para.channel_id = message.getChannelID();
        para.id = LianjieBianLiang.id;
        para.trans_mode = 3;
        para.topic = message.getChannelTopic();
        para.chat_mode = 2;
        if (Connect.getInstance() != null) {
            Connect.getInstance().pubObjectSendMsg(para);
        }
        playLayout.addCount_dianzan();
    }

    /**
     * Switches the input bar to the keyboard layout. changeYuYinUi sets exactly the opposite
     * visibility on the same four views.
     */
    private void changeWordUi() {
        //语音
        ib_yuyin.setVisibility(View.VISIBLE);
        //键盘布局
        ll_shurukuang.setVisibility(View.VISIBLE);
        //发送
        fasong.setVisibility(View.VISIBLE);
        //切换
        qiehuan.setVisibility(View.GONE);
    }

    private void changeYuYinUi() {
        //语音
        ib_yuyin.setVisibility(View.GONE);
        //键盘布局
        ll_shurukuang.setVisibility(View.GONE);

        //发送
        fasong.setVisibility(View.GONE);
        //切换
        qiehuan.setVisibility(View.VISIBLE);
    }

    /**
     * Unsubscribes from the topic of the current message, so it must be called before message is
     * replaced.
     */
    private void QuitChannel() {
        LogUtil.ZPL("退出频道连接topic");
        if (Connect.getInstance() != null) {
            Connect.getInstance().subQuitChannel(message.getChannelTopic());
        }
    }

    /**
     * Publishes a trans_mode 5 message for the current channel. On receipt, SoundsBroadCast maps
     * "5" to jian_ren.
     */
    private void xiaXian() {
        LogUtil.ZPL("下线的pub");
        PubFilePara para = new PubFilePara();
        para.server_ip = LianjieBianLiang.subIp;
        para.server_port = LianjieBianLiang.subPort;
        para.channel_id = message.getChannelID();
        para.id = LianjieBianLiang.id;
        para.trans_mode = 5;
        para.chat_mode = 2;
        para.topic = message.getChannelTopic();
        if (Connect.getInstance() != null) {
            Connect.getInstance().pubObjectSendMsg(para);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void unregister() {
        if (mActivity != null) {
            LogUtil.ZPL("开始注销广播接收者");
            // Unregisters the two receivers registered in initBroadCast on the same mActivity.
            mActivity.unregisterReceiver(playMessageBroadCastreciver);
            mActivity.unregisterReceiver(soundsBroadCast);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static reference first so the delayed GPS runnable skips its dialog. It then
        // unregisters the receivers and runs QuitChannel and xiaXian on the still-current message.
        super.onDestroy();
        channelActivity = null;
        weather_lukuang.destory();
        if (mActivity != null) {
            mActivity.unregisterReceiver(playMessageBroadCastreciver);
            mActivity.unregisterReceiver(soundsBroadCast);
        }
        QuitChannel();
        xiaXian();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Gives the title text focus whenever the fragment is shown again. onResume does the same
        // on resume.
        if (!hidden) {
            tv_title_music_name.setFocusable(true);
            tv_title_music_name.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_title_music_name.setFocusable(true);
        tv_title_music_name.requestFocus();
    }

    /**
     * Dispatches incoming items by their trans_mode string. "1" and "2" add a row, "3" adds a
     * like, "4" adds one online user and "5" removes one. Any other value is ignored.
     */
    public class SoundsBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.ZPL("接收到语音的信息");
            GetPubMessage message = (GetPubMessage) intent.getSerializableExtra("PubMessage");
            if (message.getTrans_mode().equals("1")||message.getTrans_mode().equals("2")) {
                soundAdapter.addList(message);
                // Auto-scrolls only when the user was already at the bottom, as tracked by the
                // scroll listener.
                if(isend){
                    messageList.setSelection(soundAdapter.getCount() - 1);
                }

            } else if (message.getTrans_mode().equals("3")) {
                playLayout.addCount_dianzan();
            } else if (message.getTrans_mode().equals("4")) {
                playLayout.addCount_ren();
            } else if (message.getTrans_mode().equals("5")) {
                playLayout.jian_ren();
            }


        }
    }

    /**
     * Shows the title of the track being played and passes its picture path to the weather view as
     * the background.
     */
    private class PlayMessageBroadCastreciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MusicMessage.MuMessage message = (MusicMessage.MuMessage) intent.getSerializableExtra("message");
            playLayout.setMusic_name(message.getTitle());
            weather_lukuang.setMusicBKurl(message.getMaterialPicPath());
        }
    }
}

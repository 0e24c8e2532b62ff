/*
 * Runs one channel screen of a live audio radio for a car user. Channel info comes from the
 * launching intent, and the user's plate and car id come from preferences and UserDao. Starting
 * and binding CoreService publishes the user as online. Broadcast receivers turn incoming voice,
 * online/offline, praise and coordinate events into Sound entries in one shared list, which the
 * comment and map pages of the view pager display. Listeners can play the channel stream and send
 * praise. A host (type 3) can start a live broadcast, in which startLive returns a push URL and a
 * recorder thread streams microphone PCM through Video. onDestroy stops the timers, player,
 * recording and service binding, unregisters the receivers and sends a leave request.
 */
package com.cymevia.dtts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.R;
import com.cymevia.dtts.domain.Config;
import com.cymevia.dtts.domain.GroupResult;
import com.cymevia.dtts.domain.PubLonLatPara;
import com.cymevia.dtts.domain.PubOnLinePara;
import com.cymevia.dtts.domain.Server;
import com.cymevia.dtts.domain.ServiceResult2;
import com.cymevia.dtts.domain.Sound;
import com.cymevia.dtts.domain.User;
import com.cymevia.dtts.domain.UserList;
import com.cymevia.record.AudioRecorder;
import com.cymevia.record.RecordButton;
import com.cymevia.service.CoreService;
import com.cymevia.service.Video;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;
import com.cymevia.dtts.utils.Player;
import com.cymevia.util.ShowXin;
import com.cymevia.util.TimeUtil;
import com.cymevia.view.BaseView;
import com.cymevia.dtts.view.CircleImg;
import com.cymevia.view.DiTuView;
import com.cymevia.view.MyViewPagerNolazz;
import com.cymevia.view.PingLunView;

import db.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every button on the screen by switching on the view id, so each new
 * clickable view needs both a case here and a setOnClickListener call in onCreate.
 */
public class LiaoTianShiActivity2 extends Activity implements
		View.OnClickListener {
	@ViewInject(R.id.goback)
	private LinearLayout goback;
	private UserDao mUserDao;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.pinglun)
	private TextView pinglun;
	@ViewInject(R.id.ditu)
	private TextView ditu;
	private ImageLoader imageLoader;
	@ViewInject(R.id.title_background)
	private ImageView title_background;
	@ViewInject(R.id.myviewpager)
	private MyViewPagerNolazz myViewPager;
	private MyViewPagerAdapter mPagerAdapter;
	private PingLunView mPingLunView; // 自定义的评论View
	private DiTuView mDiTuView; // 自定义的地图View
	private Activity act;
	@ViewInject(R.id.zanting)
	private ImageButton zanting;
	@ViewInject(R.id.bofang)
	private ImageButton bofang;
	@ViewInject(R.id.count)
	private TextView count;
	@ViewInject(R.id.dianzan_count)
	private TextView dianzan_count;
	@ViewInject(R.id.ib_zan)
	private ImageButton ib_zan;
	@ViewInject(R.id.ib_fenxiang)
	private ImageButton ib_fenxiang;
	/**
	 * Replaced as a whole by the userList from a successful getUsers response.
	 */
	private List<com.cymevia.dtts.domain.UserList.UserListInfo> userListInfos = new ArrayList<com.cymevia.dtts.domain.UserList.UserListInfo>();
	@ViewInject(R.id.pinglun_zhishi)
	private View pinglun_zhishi;
	@ViewInject(R.id.ditu_zhishi)
	private View ditu_zhishi;
	/**
	 * Plate and car id are read once in onCreate. channelId keeps the channel's numeric id as a
	 * string for the publish parameters.
	 */
	private String userPlateNum, userCarId, channelId;
	private boolean isend = false;
	@ViewInject(R.id.progerss_bar)
	private ProgressBar mProgressBar;
	/**
	 * Kept so that onDestroy can unbind the same connection object it bound.
	 */
	private Mycon conn;
	private String topic;
	/**
	 * Each receiver field is kept so that onDestroy can unregister exactly the instance registered
	 * in onCreate.
	 */
	private SoundReceiver mSoundReceiver;
	private Player mPlayer;
	private UporDownReciver mUporDownReciver;
	private DianZanReciver dianZanReciver;
	@ViewInject(R.id.music_progress)
	private SeekBar musicProgress;// 音乐进度调节的seekbar
	/**
	 * True only when the intent type is 3. It chooses the host layout and controls whether the
	 * host praise counter is updated.
	 */
	private boolean iszhuchiren = false;
	private SharedPreferences sp;
	@ViewInject(R.id.platenum)
	private TextView mPlatenum;
	@ViewInject(R.id.compere_head_portrait)
	private CircleImg compere_head_portrait;
	@ViewInject(R.id.RecordButton)
	private RecordButton mRecordButton;
	private String userPath;
	/**
	 * Starts at the intent's count, is replaced by the server count in getUsers, and then moves by
	 * one on each online/offline broadcast, never going below 0.
	 */
	private int countRen = 0;
	/**
	 * Starts at 0. getUsers can overwrite it with the server's praise total, and each local click
	 * or praise broadcast then adds 1.
	 */
	private int dianzan = 0;
	@ViewInject(R.id.tou_goback)
	private LinearLayout tou_goback;
	@ViewInject(R.id.bt_zc_button)
	private Button bt_zc_button;
	@ViewInject(R.id.bt_zc_button_stop)
	private Button bt_zc_button_stop;
	@ViewInject(R.id.bt_zc_yaoqing)
	private ImageButton bt_zc_yaoqing;
	@ViewInject(R.id.rl_buttom)
	private RelativeLayout rl_buttom;
	@ViewInject(R.id.tou_time)
	private TextView tou_time;
	@ViewInject(R.id.tou_dianzancount)
	private TextView tou_dianzancount;
	@ViewInject(R.id.tou_reshu_tv)
	private TextView tou_reshu_tv;
	@ViewInject(R.id.tou_title)
	private TextView tou_title;
	@ViewInject(R.id.title_rl)
	private RelativeLayout title_rl;
	@ViewInject(R.id.tou_bt)
	private ImageView tou_bt;
	@ViewInject(R.id.tou_zc)
	private RelativeLayout tou_zc;
	/**
	 * Self-rescheduling location publisher. Each message publishes the current coordinates to the
	 * channel topic and queues the next message with what 100 thirty seconds later. onCreate
	 * queues the first one and onDestroy removes what 100, which ends the chain.
	 */
	public Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PubLonLatPara mPara = new PubLonLatPara();
			mPara.car_id = userCarId;
			mPara.car_plate = userPlateNum;
			mPara.longitude = (float) MyApplication.getBDLocation()
					.getLongitude();
			mPara.latitude = (float) MyApplication.getBDLocation()
					.getLatitude();
			mPara.topic = topic;
			// Falls back to port 1883 when no port has been stored.
			mPara.port = sp.getInt(MyContants.cdsport, 1883);
			mPara.server_ip = sp.getString(MyContants.cdshost, "");

			System.out
					.println("************************发送坐标的广播广播****************");
			CoreService.getInstance().pubSendLonAndLat(mPara);
			// Re-posting at the end keeps one pending message at a time. Removing what 100
			// therefore stops the loop completely.
			handler3.sendEmptyMessageDelayed(100, 30000);
		}
	};
	private List<BaseView> lists = new ArrayList<BaseView>();
	/**
	 * Passed as the user type in initPub.
	 */
	private String pubType = "0";
	@ViewInject(R.id.zhuchiren_bottom)
	private RelativeLayout zhuchiren_bottom;
	@ViewInject(R.id.xinyu_rl)
	private RelativeLayout xinyu_rl;
	/**
	 * Plates that already have a praise entry in the list, so that repeated praise from one plate
	 * adds a single entry while the counter still rises each time.
	 */
	private List<String> haveDianzan = new ArrayList<String>();
	/**
	 * Shared by reference with PingLunView. Receivers append here and then call setSounds so the
	 * comment page redraws.
	 */
	private List<Sound> mUserYuYinLists = new ArrayList<Sound>();
	/**
	 * Any message plays the floating-heart animation. The what value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			xin.showxin();
		}
	};
	private boolean isHaveDianZan = false;
	private ShowXin xin;
	private boolean test;
	/**
	 * Stream URL. It is set from the intent, may be replaced by the getUsers response, and is
	 * played by the play button.
	 */
	private String aurl;// 电台播放地址
	/**
	 * Push URL returned by startLive. sendToJNI hands it to streamAAcInit.
	 */
	private String burl;
	/**
	 * Loop flag for the CDS connect worker. Leaving the screen or destroying it sets it to false.
	 */
	private boolean isconn = true;
	private Drawable[] mDrawables;
	private Drawable mDrawablePink, mDrawableRed, mDrawableBlue;
	/**
	 * Seconds elapsed in the current live session, shown as the host timer.
	 */
	private int jishiqi = 0;
	
	/**
	 * Main-thread handler for the playback and recording threads. Codes used: 33 timer tick, 34
	 * timer reset, 35 playback started, 36 playback failed, 37 live session abandoned after
	 * retries.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			// The tick re-posts itself every 1000 ms. The timer therefore runs until code 34 or 37
			// removes the pending 33. For example, 65 ticks show the text TimeUtil makes from 65
			// seconds.
			if (msg.what == 33) {
				jishiqi++;
				tou_time.setText(TimeUtil.getTime(jishiqi));
				handler2.sendEmptyMessageDelayed(33, 1000);
			} else if (msg.what == 34) {
				// Sent by close() to clear the display and stop the tick chain.
				tou_time.setText("0:0:0");
				handler2.removeMessages(33);
			} else if (msg.what == 35) {
				// Posted by the play thread after playUrl returns. It shows the pause button and
				// hides the spinner.
				bofang.setVisibility(View.GONE);
				zanting.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
			} else if (msg.what == 36) {
				// Posted when playUrl throws. It restores the play button so the user can try
				// again.
				MyUtil.showToast(act, "播放器设置出现异常");
				bofang.setVisibility(View.VISIBLE);
				zanting.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);

			} else if (msg.what == 37) {
				// Posted by AudioRecordThread when its retry budget runs out. It stops the timer,
				// brings back the start button, closes the progress dialog and releases the
				// recorder.
				handler2.removeMessages(33);
				MyUtil.showToast(act, "网络断开连接");
				bt_zc_button.setVisibility(View.VISIBLE);
				bt_zc_button_stop.setVisibility(View.GONE);
				logregdDialog.dismiss();
				isRecord = false;
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		}
	};
	/**
	 * Channel description passed as the "pindaoinfo" extra. onCreate reads its fields without a
	 * null check.
	 */
	private GroupResult.groupinfo info;
	/**
	 * Progress dialog shown while a live session starts. It is dismissed by sendToJNI once stream
	 * init succeeds, or by sendstart's failure paths.
	 */
	private AlertDialog logregdDialog;
	private TextView logregtv;

	AudioManager mAudioManager;

	/**
	 * Setup order matters. Views are injected before use, the MediaPlayer exists before the pages
	 * and RecordButton receive it, and the page list is filled before the adapter is attached.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("********************开始初始化**********************");
		setContentView(R.layout.activity_liaotianshi2);
		// xUtils injection resolves the @ViewInject fields from the content view, so it must
		// follow setContentView.
		ViewUtils.inject(this);

		act = this;
		imageLoader = new ImageLoader(act);
		mUserDao = UserDao.getInstance(act);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		String platenum = sp.getString(MyContants.plateNum, "");
		userPlateNum = platenum;
		// The DAO row for this plate is read twice: index 3 gives the car id and index 4 gives the
		// avatar path used by initPub.
		String carId = mUserDao.getUserByPlatenum(platenum).get(3);
		userCarId = carId;
		userPath = mUserDao.getUserByPlatenum(platenum).get(4);

		final Intent intent = getIntent();
		info = (GroupResult.groupinfo) intent.getSerializableExtra("pindaoinfo");
		int type = intent.getIntExtra("type", 0);
		aurl = info.aurl;
		imageLoader.DisplayImage("http://img.app.example/" + info.anchorman.portraitPath,
				compere_head_portrait);
		System.out.println("背景图片地址::::http://img.app.example/" + info.logoPath);
		imageLoader.DisplayImage("http://img.app.example/" + info.logoPath,
				title_background);
		imageLoader.DisplayImage("http://img.app.example/" + info.logoPath, tou_bt);
		title.setText(info.channelName);
		countRen = info.count;
		count.setText("" + countRen);
		String name = info.anchorman.name;
		// Masks the host name to its first and last characters. "Zhang" becomes "Z*****g", and a
		// one-character name "A" becomes "A*****A". An empty name makes substring throw.
		mPlatenum.setText(name.substring(0, 1) + "*****"
				+ name.substring(name.length() - 1));
		// Type 3 opens the screen as host, with the host header and bottom bar visible. Any other
		// type shows the listener header and bottom bar.
		if (type == 3) {
			iszhuchiren = true;
			tou_zc.setVisibility(View.VISIBLE);
			title_rl.setVisibility(View.GONE);
			rl_buttom.setVisibility(View.GONE);
			zhuchiren_bottom.setVisibility(View.VISIBLE);

		} else {
			iszhuchiren = false;
			tou_zc.setVisibility(View.GONE);
			title_rl.setVisibility(View.VISIBLE);
			rl_buttom.setVisibility(View.VISIBLE);
			zhuchiren_bottom.setVisibility(View.GONE);
		}
		// Only type 2 shows the seek bar.
		if(type==2){
			musicProgress.setVisibility(View.VISIBLE);
		}else{
			musicProgress.setVisibility(View.GONE);
		}
		tou_reshu_tv.setText(info.count + "");
		tou_title.setText(info.channelName);
		channelId = info.channelId + "";
		topic = info.topic;

		// 订阅并提交在线标记
		System.out.println("*******************建立topic连接**********************");
		// startService is given the car id, topic and plate. bindService then calls
		// Mycon.onServiceConnected, which publishes the online message.
		Intent intenttopic = new Intent(this, CoreService.class);
		conn = new Mycon();
		startService(CoreService.startIntent(this, userCarId, topic, userPlateNum));
		bindService(intenttopic, conn, Context.BIND_AUTO_CREATE);

		// One MediaPlayer is shared by both pages and by RecordButton through initPub, so it must
		// exist before those objects are built.
		mMediaPlayer = new MediaPlayer();
		mPlayer = new Player(musicProgress);

		// 音乐进度条按钮的监听
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		if (mUserYuYinLists == null) {
			System.out
					.println("mUserYuYinLists为空________________________________________________________________");
		} else {
			System.out
					.println("mUserYuYinLists不为空________________________________________________________________");
		}
		// The view gets the same list object that the receivers append to.
		mPingLunView = new PingLunView(act, mUserYuYinLists, mMediaPlayer,
				mPlayer);
		mDiTuView = new DiTuView(act, mMediaPlayer, mPlayer);

		// Builds the heart animator before DianZanReciver, which triggers it through handler, is
		// registered.
		initXin();
		initPub(platenum, carId, info.channelId);
		
		goback.setOnClickListener(this);
		bofang.setOnClickListener(this);
		ib_zan.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		ditu.setOnClickListener(this);
		zanting.setOnClickListener(this);
		bt_zc_button.setOnClickListener(this);
		bt_zc_button_stop.setOnClickListener(this);
		tou_goback.setOnClickListener(this);
		ib_fenxiang.setOnClickListener(this);

		System.out.println("********************c设置广播监听**********************");
		mSoundReceiver = new SoundReceiver();// 发言广播
		IntentFilter intentFilter = new IntentFilter();
		// The voice broadcast is filtered on the package name of CoreService's runtime class. The
		// service instance is dereferenced here, so it must already exist when onCreate runs.
		String action = CoreService.getInstance().getClass().getPackage()
				.getName();
		intentFilter.addAction(action);
		registerReceiver(mSoundReceiver, intentFilter);

		mUporDownReciver = new UporDownReciver();// 上下线的广播
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("cn.cymevia.UporDown");
		registerReceiver(mUporDownReciver, intentFilter2);

		dianZanReciver = new DianZanReciver();// 点赞的广播
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction("cn.cymevia.DianZan");
		registerReceiver(dianZanReciver, intentFilter3);

		mCoordinateRemoveReciver = new CoordinateRemoveReciver();// 坐标的广播
		IntentFilter intentFilterCoor = new IntentFilter();
		String reciverCoor = "cn.cymevia.COORDINATE";
		intentFilterCoor.addAction(reciverCoor);
		registerReceiver(mCoordinateRemoveReciver, intentFilterCoor);
		// Reports joining with the intent type as changeType. The reply refreshes counts, praise
		// total and stream URL asynchronously.
		getUsers(carId, info.channelId, type);
		lists.add(mPingLunView);
		lists.add(mDiTuView);
		mPagerAdapter = new MyViewPagerAdapter();
		myViewPager.setAdapter(mPagerAdapter);
		// Opens on page 1, the map. Both indicator colours keep their layout defaults until a tab
		// is clicked.
		myViewPager.setCurrentItem(1);
		
		// Built once and reused for every start attempt. Only logregtv's text changes between
		// uses.
		logregdDialog = new AlertDialog.Builder(this).create();
		logregdDialog.setCanceledOnTouchOutside(false);
		View view = this.getLayoutInflater().inflate(R.layout.dialog, null);
		logregtv = (TextView) view.findViewById(R.id.logregtv);
		logregdDialog.getWindow().setGravity(Gravity.CENTER);
		logregdDialog.setView(view, 0, 0, 0, 0);
		System.out.println("********************c初始化完成**********************");
		// The first location publish happens 30 seconds after creation.
		handler3.sendEmptyMessageDelayed(100, 30000);
	}
	

	/**
	 * 进行发布器的改变
	 */
	private void initPub(String platenum, String carId, int channelId) {
		// Packs the identity, UMS server and channel config that RecordButton needs to send voice
		// clips to this channel's topic.
		User user = new User();
		user.setPhoneType("Android");// 手机类型
		user.setPlateNumber(platenum);
		user.setBrand(MyContants.mtyb);
		user.setType(pubType);
		user.setImagePath(userPath);// 设置头像地址

		Server server = new Server();
		server.setServerAddress(sp.getString(MyContants.umshost, ""));
		// An unset port falls back to 0.
		server.setServerPort(sp.getInt(MyContants.umsport, 0));

		Config config = new Config();
		config.setProductType(MyContants.PRODUCTTYPE);
		config.setPassTopic(topic);
		config.setFeatureId("1");

		config.setFeatureType(1);
		config.setSendType(1);
		config.setCarId(carId);
		config.setChannelID(channelId + "");
		
		//声音管理器
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Also creates the AudioManager passed here, so initPub must run after mMediaPlayer is
		// assigned.
		mRecordButton.setAudioRecord(new AudioRecorder(), user, server, config,mMediaPlayer,mAudioManager);
	}
	
	/**
	 * 初始化飘星的控件
	 */
	public void initXin(){
		// The three heart drawables are stored in pink, red, blue order and passed to ShowXin
		// together.
		mDrawables = new Drawable[3];
		mDrawablePink = getResources().getDrawable(R.drawable.fen_xin);
		mDrawableRed = getResources().getDrawable(R.drawable.hong_xin);
		mDrawableBlue = getResources().getDrawable(R.drawable.lan_xin);
		mDrawables[0] = mDrawablePink;
		mDrawables[1] = mDrawableRed;
		mDrawables[2] = mDrawableBlue;
		xin = new ShowXin(xinyu_rl, mDrawables, act);	
	}
	

	// 获取频道里的用户
	private void getUsers(String carId, int channelId, int type) {
		// Posts to changeChannel with type 2. sendout calls the same endpoint with type 1 when
		// leaving.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId", carId);
			jsonObject.put("channelId", channelId);
			jsonObject.put("type", 2);
			jsonObject.put("changeType", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON is sent as a single form field named "query".
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::" + content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://api.app.example/ums/userController/changeChannel.html";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("获取在线用户的列表联网的结果:::" + result);
						UserList paseUserListResult = JsonUtils
								.paseUserListResult(result);
						// A reply without obj changes nothing, so the intent's count and URL
						// remain in place.
						if (paseUserListResult.obj != null) {
							System.out
									.println("********************获得数据开始解析********************");
							userListInfos = paseUserListResult.obj.userList;
							// Stream URL and praise total are replaced only when present. The
							// count is always replaced, and a missing count becomes 0 if the
							// parser uses that default.
							if (paseUserListResult.obj.aurl != null) {
								aurl = paseUserListResult.obj.aurl;
							}
							if (paseUserListResult.obj.praises != null) {
								dianzan = paseUserListResult.obj.praises;
							}
							countRen = paseUserListResult.obj.count;
							count.setText(countRen+"");
							dianzan_count.setText(dianzan + "");
							if(iszhuchiren){
								tou_dianzancount.setText(dianzan + "");	
							}
							System.out
									.println("**************************数据解析完成**************************");
						}
					}

					// A failure is only logged, so the screen keeps the intent's values.
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
						System.out.println("联网失败:::" + msg + ":::"
								+ error.getExceptionCode());
					}
				});
	}

	/**
	 * 进行给服务器点赞
	 */
	public void pubZan() {
		// The praise parameters are captured on the UI thread, and the publish runs on a fresh
		// thread so the click returns at once.
		isHaveDianZan = true;
		final PubOnLinePara para = new PubOnLinePara();
		para.server_ip = sp.getString(MyContants.cdshost, "");
		para.port = sp.getInt(MyContants.cdsport, 0);
		para.topic = topic;
		para.car_plate = userPlateNum;
		para.car_id = userCarId;
		para.channel_id = channelId;
		new Thread(new Runnable() {
			public void run() {
				System.out.println("开始向服务器推送消息了::");
				System.out.println(para.channel_id);
				System.out.println(para.topic);
				CoreService.getInstance().pubSendPraiseNew(para);
				System.out.println("向服务器pub点赞的数据::");
			}
		}).start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Pauses local playback and brings back the play button.
		case R.id.zanting:
			zanting.setVisibility(View.GONE);
			bofang.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mPlayer.pause();
			break;

		// Updates the count and animation locally before publishing, so the user sees the praise
		// without waiting for the server.
		case R.id.ib_zan:// 点赞
			dianzan++;
			dianzan_count.setText(dianzan + "");
			tou_dianzancount.setText(dianzan + "");
			xin.showxin();
			pubZan();
			break;

		// Tells the service to leave CDS, stops the connect loop flag and finishes. onDestroy then
		// does the remaining teardown.
		case R.id.goback:// 返回
			CoreService.getInstance().subQuitCds();
			isconn = false;
			finish();
			break;

		// Both buttons are hidden and the spinner is shown until handler2 receives 35 or 36. With
		// an empty URL only a toast is shown and no thread starts.
		case R.id.bofang:// 播放
			bofang.setVisibility(View.GONE);
			zanting.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			System.out.println("播放被点击了");
			if(TextUtils.isEmpty(aurl)){
				MyUtil.showToast(act, "播放的资源不存在");
			}else{
				new Thread(new Runnable() {
					public void run() {

						try {
							mPlayer.playUrl(aurl);
							handler2.sendEmptyMessage(35);
						} catch (Exception e) {
							e.printStackTrace();
							handler2.sendEmptyMessage(36);
						}
					}
				}).start();	
			}
			
			break;

		// Highlights the comment tab indicator and shows page 0.
		case R.id.pinglun:// 评论
			pinglun_zhishi.setBackgroundColor(Color.parseColor("#82d9d9"));
			ditu_zhishi.setBackgroundColor(Color.parseColor("#ffffff"));
			myViewPager.setCurrentItem(0);
			break;

		// Highlights the map tab indicator and shows page 1.
		case R.id.ditu:// 地图
			pinglun_zhishi.setBackgroundColor(Color.parseColor("#ffffff"));
			ditu_zhishi.setBackgroundColor(Color.parseColor("#82d9d9"));
			myViewPager.setCurrentItem(1);
			break;

		case R.id.ib_fenxiang:
			MyUtil.showToast(act, "您没有权限");
			break;
			
		case R.id.tou_goback:// 返回
			CoreService.getInstance().subQuitCds();
			isconn = false;
			finish();
			break;
		case R.id.bt_zc_yaoqing:
			MyUtil.showToast(act, "您没有权限");
			break;
		// Swaps to the stop button and shows the dialog before the request, so a double tap cannot
		// start a second request from this button.
		case R.id.bt_zc_button:
			bt_zc_button.setVisibility(View.GONE);
			bt_zc_button_stop.setVisibility(View.VISIBLE);
			logregtv.setText("正在创建直播请稍后....");
			logregdDialog.show();
			sendstart();
			break;
		// Restores the start button at once. close() is a no-op if recording never started.
		case R.id.bt_zc_button_stop:
			bt_zc_button.setVisibility(View.VISIBLE);
			bt_zc_button_stop.setVisibility(View.GONE);
			stop();
			break;

		default:
			break;
		}
	}
	/**
	 * Asks the server to open a live session. On success the returned push URL is stored and
	 * recording starts. A null parse, a missing obj or an HTTP failure restores the start button
	 * and closes the dialog.
	 */
	public void sendstart() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId", userCarId);
			jsonObject.put("channelId", channelId + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::" + content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://api.app.example/ums/groupController/startLive.html";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out
								.println("请求直播地址成功*****************************************");
						ServiceResult2 paseJson2 = JsonUtils.PaseJson2(responseInfo.result);
						if (paseJson2 == null || paseJson2.obj == null) {
							MyUtil.showToast(LiaoTianShiActivity2.this, "直播失败");
							bt_zc_button.setVisibility(View.VISIBLE);
							bt_zc_button_stop.setVisibility(View.GONE);
							logregdDialog.dismiss();
							return;
						}
						// burl must be set before start(), because the recorder thread reads it
						// right away.
						burl = paseJson2.obj.burl;
						start();
					}
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
						System.out.println("联网失败" + error.getExceptionCode() + "信息::"
								+ msg);
						MyUtil.showToast(LiaoTianShiActivity2.this, "直播失败");
						bt_zc_button.setVisibility(View.VISIBLE);
						bt_zc_button_stop.setVisibility(View.GONE);
						logregdDialog.dismiss();
					}
				});
	}
	
	/**
	 * Public entry used by the stop button and by onDestroy.
	 */
	public void stop() {
		close();
	}
	/*
	 * 关闭直播
	 */
	private synchronized void close() {
		if (audioRecord != null) {
			// isRecord is cleared before release, so once the lock is freed the loop breaks and
			// AudioRecordThread exits.
			test = false;
			System.out.println("stopRecord");
			isRecord = false;
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
			// Ends the native stream and frees its buffers, then resets the timer through code 34.
			video.streamAAcDataEnd();
			video.streamAAcCleanMem();
			Log.v("test", "close()");
			handler2.sendEmptyMessage(34);
			jishiqi = 0;
		}
	}
	/*
	 * 创建线程试图开始直播
	 */
	public void start() {
		// 启动AudioRecord
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		Log.d("test", "bufferSizeInBytes:" + bufferSizeInBytes);
		audioRecord = new AudioRecord(audioSource, sampleRateInHz,
				channelConfig, audioFormat, bufferSizeInBytes);

		audioRecord.startRecording();// 开始录制
		isRecord = true;
		new Thread(new AudioRecordThread()).start();
	}

	/**
	 * Runs one streaming session and returns its status. -1 or a negative native result asks
	 * AudioRecordThread to retry, and 0 means recording was stopped.
	 */
	private int sendToJNI() {
		// 4096 bytes of 16-bit stereo is 1024 frames, about 23 ms of audio at 44100 Hz.
		int sendLength = 4096;// 每次发送4K
		byte[] audiodata = new byte[sendLength];
		System.out.println("写入的地址::"+burl);
		try {
			// Opens the push stream at 44100 Hz and bitrate 64000. A negative result returns -1
			// for a retry. A thrown exception is only logged and execution continues.
			int iret = video.streamAAcInit(burl, RESOLUTION, BITRATEE);
			if (iret < 0) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("开始写入JNI");
		// Runs only after init succeeds. It restarts the one-second timer, closes the progress
		// dialog and zeroes accTime, so each good connection gets a fresh retry budget.
		video.streamAAcSetFrame();
		handler2.removeMessages(33);
		handler2.sendEmptyMessageDelayed(33, 1000);
		logregdDialog.dismiss();
		accTime = 0;
		int iret = 0;
		while (true) {
			// The lock is taken per chunk rather than for the whole loop, so close() can get in
			// between reads.
			synchronized (this) {
				if (!isRecord) {
					iret = 0;
					break;
				}
				int readsize = audioRecord.read(audiodata, 0, sendLength);
				if (readsize > 0) {
					// A negative send frees native memory and leaves the loop with that negative
					// value, which sets off a reconnect attempt.
					iret = video.streamAAcTest(audiodata, readsize);
					if (iret < 0) {
						video.streamAAcCleanMem();
						System.out.println("直播源断开!\n");
						break;
					}
				}
			}
		}
		return iret;
	}

	/**
	 * Teardown order: stop the connect flag and the map and location timers, stop playback and
	 * recording, unbind the service, unregister all five receivers including the map view's, then
	 * report leaving the channel.
	 */
	protected void onDestroy() {
		isconn = false;
		mDiTuView.getHander().removeMessages(34);
		handler3.removeMessages(100);
		mPlayer.stop();
		mMediaPlayer = null;
		stop();
		unbindService(conn);
		unregisterReceiver(mSoundReceiver);
		unregisterReceiver(mUporDownReciver);
		unregisterReceiver(dianZanReciver);
		unregisterReceiver(mCoordinateRemoveReciver);
		unregisterReceiver(mDiTuView.getReciver());
		sendout();
		super.onDestroy();
	}

	/**
	 * Sends changeChannel with type 1 as the leave notice. The reply only produces a log line.
	 */
	public void sendout() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId", userCarId);
			jsonObject.put("channelId", channelId);
			jsonObject.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::" + content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url = "http://api.app.example/ums/userController/changeChannel.html";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("直播退出了");
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
					}
				});
	}

	/**
	 * Retry wrapper around sendToJNI. After each failed session it waits one second and adds 1000
	 * ms to accTime. Starting from accTime 0, the 22nd straight failure sees 21000 > 20000, clears
	 * isRecord and posts code 37.
	 */
	class AudioRecordThread implements Runnable {
		public void run() {
			while (isRecord) {
				int iret = sendToJNI();
				if (iret < 0) {
					System.out.println("尝试重现连接网络!\n");
					if (accTime > 20000) {
						isRecord = false;
						handler2.sendEmptyMessage(37);
					}
					accTime += 1000;
					try {
						Thread.sleep(1000); // 每隔1s尝试一次连接
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Pages come from lists in order: comments at 0, map at 1. Each instantiation asks the
	 * BaseView for its view again and reloads its data.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys, because instantiateItem returns the view itself.
			return arg0 == ((View) arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View localView = ((BaseView) lists.get(position)).initView();
			container.addView(localView);
			((BaseView) lists.get(position)).initData();
			return localView;
		}
	}

	/**
	 * When the service binds, publishes an online message with status 1 and the current location
	 * to the channel topic.
	 */
	public class Mycon implements ServiceConnection {
		private CoreService.MyBind myBind;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myBind = (CoreService.MyBind) service;
			System.out.println("连接成功");

			final PubOnLinePara para = new PubOnLinePara();// 上线消息
			para.car_id = userCarId;
			para.car_plate = userPlateNum;
			para.topic = topic;
			para.channel_id = channelId;
			para.online_status = 1;
			para.port = sp.getInt(MyContants.cdsport, 0);
			para.server_ip = sp.getString(MyContants.cdshost, "");
			para.longitude = (float) MyApplication.getBDLocation()
					.getLongitude();
			para.latitude = (float) MyApplication.getBDLocation()
					.getLatitude();
			CoreService.getInstance().pubObjectSendOnline(para);
			new Thread(new Runnable() {
				public void run() {
					while (isconn) {
						System.out.println("开始连接cds");
						int connectCds = myBind.ConnectCds(topic);
						System.out.println("cds的连接状态码::" + connectCds);
					}
					finish();
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("失去连接");
		}
	}

	/**
	 * Turns the bar position into a time in media units and seeks only when the user lets go.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Scales the bar position to the media duration. With a max of 100, a duration of
			// 200000 and position 25, it stores 50000. The multiplication happens in int before
			// the division.
			this.progress = progress * mPlayer.mediaPlayer.getDuration()
					/ seekBar.getMax();
			System.out.println("player.mediaPlayer.getDuration()="
					+ mPlayer.mediaPlayer.getDuration());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()
			// 相对的数字
			mPlayer.mediaPlayer.seekTo(progress);
		}
	}

	/**
	 * Created in onCreate and shared with both pages and RecordButton. onDestroy sets this field
	 * to null after stopping the player.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Turns a voice-message broadcast into a Sound. It appends the Sound to the shared list,
	 * refreshes the comment page, moves the sender's map marker and adds the message to the map.
	 */
	public class SoundReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String soundPath = bundle.getString("soundPath");
				String plateNumber = bundle.getString("plateNumber");
				String brand = bundle.getString("brand");
				String phoneType = bundle.getString("phoneType");
				// Missing coordinate extras read as 0.0.
				double lon = bundle.getDouble("lon");
				double lat = bundle.getDouble("lat");
				String imagePath = bundle.getString("image");
				String location = bundle.getString("location");
				String time = bundle.getString("time");
				String type = bundle.getString("type");
				String carId = bundle.getString("carId");

				Sound sound = new Sound();
				sound.setLat(lat);
				sound.setLon(lon);
				sound.setSoundPath(soundPath);
				sound.setTime(time);
				User user = new User();
				user.setBrand(brand);
				user.setPhoneType(phoneType);
				user.setPlateNumber(plateNumber);
				user.setImagePath(imagePath);
				user.setLocation(location);
				user.setType(type);
				user.setCarId(carId);
				sound.setUser(user);
				System.out.println("接受到了广播");

				mUserYuYinLists.add(sound);
				System.out.println("广播里的数据::"
						+ mUserYuYinLists.get(0).getUser().getPlateNumber());
				mPingLunView.setSounds(mUserYuYinLists);

				mDiTuView.UserBian(plateNumber, lat, lon, false);
				mDiTuView.updataUI(sound);
			}
		}
	}

	// 上下线的广播
	public class UporDownReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String carId = bundle.getString("carID");
				String plateNum = bundle.getString("plateNum");
				// Coordinates come as strings. A missing value makes parseDouble throw.
				double lon = Double.parseDouble(bundle.getString("lon"));
				double lat = Double.parseDouble(bundle.getString("lat"));
				String UporDown = bundle.getString("UporDown");
				boolean isXiaXian = false;
				// An event is ignored whenever either coordinate truncates to 0, for example a
				// latitude of 0.5, and then the count stays the same too.
				if ((int) lat == 0 || (int) lon == 0) {
				} else {
					System.out.println("收到用户上下线的carid为:::::::" + carId);
					Sound sound = new Sound();
					sound.setLat(lat);
					sound.setLon(lon);
					User user = new User();
					user.setPlateNumber(plateNum);
					// "0" means offline: the entry is tagged "3.0" and the count drops, floored at
					// 0. Any other value is online, tagged "3.1", and the count rises. A missing
					// flag throws here.
					if (UporDown.equals("0")) {// 下线
						user.setType("3.0");
						isXiaXian = true;
						countRen--;
						if(countRen<0){
							countRen=0;
						}
					} else {// 上线
						user.setType("3.1");
						countRen++;
					}
					count.setText(countRen + "");
					tou_reshu_tv.setText(countRen + "");
					sound.setUser(user);
					System.out.println("上线人的坐标::" + lat + ":::" + lon);
					mUserYuYinLists.add(sound);
					mDiTuView.UserBian(plateNum, lat, lon, isXiaXian);
					mPingLunView.setSounds(mUserYuYinLists);
				}
			}
		}
	}

	// 点赞的广播
	public class DianZanReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String plateNum = bundle.getString("plateNum");
				Sound sound = new Sound();
				User user = new User();
				user.setPlateNumber(plateNum);
				user.setType("3.2");
				sound.setUser(user);
				System.out.println("收到数据::" + plateNum);
				boolean iscontanct = haveDianzan.contains(plateNum);
				if (!iscontanct) {
					haveDianzan.add(plateNum);
					mUserYuYinLists.add(sound);
				}
				// The value 77 is ignored by handler. Any message plays the heart animation.
				handler.sendEmptyMessage(77);
				mPingLunView.setSounds(mUserYuYinLists);
				dianzan++;
				if(iszhuchiren){
					tou_dianzancount.setText(dianzan + "");	
				}
				
				dianzan_count.setText(dianzan + "");
			}
		}
	}

	// 坐标广播
	public class CoordinateRemoveReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bundle.getString("carID");
				String plateNum = bundle.getString("plateNum");
				// A missing lon or lat string makes parseDouble throw.
				double lon = Double.parseDouble(bundle.getString("lon"));
				double lat = Double.parseDouble(bundle.getString("lat"));
				mDiTuView.UserBian(plateNum, lat, lon, false);
			}

		}
	}

	private CoordinateRemoveReciver mCoordinateRemoveReciver;

	/**
	 * Written by the UI thread in close and read by the recorder thread, hence volatile.
	 */
	private volatile boolean isRecord;
	/**
	 * Capture settings for start(): 44100 Hz, stereo, 16-bit PCM from the microphone. RESOLUTION
	 * and BITRATEE go to streamAAcInit.
	 */
	private static int sampleRateInHz = 44100;
	private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private static int RESOLUTION = 44100;
	private static int BITRATEE = 64000;
	private int audioSource = MediaRecorder.AudioSource.MIC;
	private AudioRecord audioRecord;
	private int bufferSizeInBytes = 0;
	private Video video = new Video();
	/**
	 * Milliseconds of failed reconnect attempts. A successful stream init resets it.
	 */
	private long accTime = 0;

	/**
	 * 重写返回键
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the ACTION_DOWN back event sends the offline message, so one press publishes it
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK	
                && event.getAction() == KeyEvent.ACTION_DOWN) {
        	System.out.println("监听到了::返回按键:::");
        	PubOnLinePara para = new PubOnLinePara();
        	para.car_id=userCarId;
        	para.car_plate=userPlateNum;
        	para.topic=topic;
        	para.channel_id=channelId;
        	para.online_status=0;//下线
        	para.port=sp.getInt(MyContants.cdsport, 0);
        	para.server_ip=sp.getString(MyContants.cdshost, "");
        	para.longitude = (float)MyApplication.getBDLocation().getLongitude();
        	para.latitude = (float)MyApplication.getBDLocation().getLatitude();
        	CoreService.getInstance().pubObjectSendOnline(para);
        	
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}

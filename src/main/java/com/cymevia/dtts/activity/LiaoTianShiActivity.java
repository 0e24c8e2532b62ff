/*
 * Runs one channel screen: it reads the channel from the "pindaoinfo" intent extra and compares
 * the stored plate number with the anchorman's name to decide whether this user streams or
 * listens. onCreate starts and binds CoreService, whose connection publishes this car as online.
 * It also draws the Baidu map with this car's marker plus markers for users fetched over HTTP, and
 * registers three receivers. Each accepted sound, online/offline or like broadcast appends an
 * entry to mUserYuYinLists, which MyAdapter renders, and may add, move or remove a map marker held
 * in mHashMap. The anchor streams microphone PCM into Video on a background thread after the start
 * request succeeds, while listeners play info.aurl in the VideoView. handler2 drives the
 * elapsed-time label, and onDestroy stops recording, unbinds, unregisters, publishes offline
 * status and sends the leave request.
 */
package com.cymevia.dtts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.R;
import com.cymevia.dtts.domain.Config;
import com.cymevia.dtts.domain.GroupResult;
import com.cymevia.dtts.domain.PubOnLinePara;
import com.cymevia.dtts.domain.Server;
import com.cymevia.dtts.domain.Sound;
import com.cymevia.dtts.domain.User;
import com.cymevia.dtts.domain.UserList;
import com.cymevia.record.AudioRecorder;
import com.cymevia.record.RecordButton;
import com.cymevia.service.CoreService;
import com.cymevia.service.CoreService.MyBind;
import com.cymevia.service.Video;
import com.cymevia.util.BaiduMaputils;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.JsonUtils;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;
import com.cymevia.util.ShowXin;
import com.cymevia.view.ItemYuYinView;

import db.UserDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick handles clicks for the four views whose listener is set to this activity in onCreate.
 */
public class LiaoTianShiActivity extends Activity implements OnClickListener {


	private ImageLoader imageLoader ;
	/**
	 * Set once in onCreate from the intent extra. It supplies anchorman, channelName, channelId
	 * and topic there, burl as the stream target in sendToJNI and aurl as the playback source in
	 * bofang().
	 */
	private GroupResult.groupinfo info;
	@ViewInject(R.id.touxiang)
	private ImageView touxiang;
	
	@ViewInject(R.id.platenum)
	private TextView  platenumView;
	
	@ViewInject(R.id.tv_zhuchiren)
	private TextView tv_zhuchiren;//主持人
	
	@ViewInject(R.id.people_list)
	private ListView liaotian_danmu_list;//弹幕列表
	
	private MyAdapter adapter;
	@ViewInject(R.id.ib_zan)
	private ImageButton ib_zan;
		
	/**
	 * Same object as this; kept for ViewUtils injection, the adapter's item views, and toasts
	 * shown from callbacks and inner classes.
	 */
	private	Activity act;
	@ViewInject(R.id.liaotianshi_xinyu)
	private RelativeLayout liaotianshi_xinyu;
	
	private SharedPreferences sp;
	private String userPath;
	
	private BaiduMap mBaiduMap;
	/**
	 * Fallback map centre, replaced in onCreate only when the application's location has non-zero
	 * integer parts for both latitude and longitude.
	 */
	private LatLng mlLatLng = new LatLng(34.758023,113.673322);
	@ViewInject(R.id.bmapView)
	private MapView bmapView;
	
	
	/**
	 * The same instance must reach unbindService in onDestroy, so it is kept as a field rather
	 * than created inline.
	 */
	private Mycon  conn;
	private SoundReceiver mSoundReceiver;
	private UporDownReciver mUporDownReciver;
	
	private List<UserList.UserListInfo> userListInfos = new ArrayList<UserList.UserListInfo>();
	
	/**
	 * Plate number to marker. showUsers, UserBian and the receivers all go through it, so a plate
	 * has at most one tracked marker, and a later put for the same plate replaces the tracked
	 * entry.
	 */
	private HashMap<String,Marker> mHashMap = new HashMap<String,Marker>();
	AudioManager mAudioManager;
	
	/**
	 * Filled by initXin in the order pink, red, blue and handed to ShowXin together with the
	 * container layout.
	 */
	private Drawable mDrawables[];
	private Drawable mDrawableBlue;
	private Drawable mDrawablePink;
	private Drawable mDrawableRed;
	private ShowXin xin;
	@ViewInject(R.id.fanhui)
	private Button fanhui;
	@ViewInject(R.id.bofang)
	private ImageView bofang;//播放按钮
	
	@ViewInject(R.id.zanting)
	private ImageView zanting;
	
	@ViewInject(R.id.player)
	private VideoView myVideoView;
	private MediaController mediaControls ;
	@ViewInject(R.id.time)
	private TextView time;
	
	
	/**
	 * Kept current by the list's scroll listener. Receivers jump to the newest row only while this
	 * is true, so a user reading older rows is not pulled down.
	 */
	private boolean isend = false;
	/**
	 * Set in onCreate. onClick uses it to choose between sendstart/stop and the VideoView path.
	 */
	private boolean iszhuchiren = false;
	/**
	 * Passed as the user type to the record button in initPub; list rows built by the receivers
	 * use "3.0", "3.1" and "3.2" instead.
	 */
	private String pubType= "0";//发送语音消息类型
	
	/**
	 * Ignores the message code: DianZanReciver sends 77, and any message triggers one showxin
	 * animation on the main thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			xin.showxin();
		}
	};
	/**
	 * Plates already shown as a "3.2" row. A repeated like from the same plate still animates but
	 * adds no second row.
	 */
	private List<String> haveDianzan = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liaotianshi);
		// The field initializer builds df in the default zone, so the zone is reset before
		// handler2 first formats jishiqi as a duration.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		act = LiaoTianShiActivity.this;
		// Fills every @ViewInject field, so it must run before rl_buttom, the map view, the
		// buttons or the list are touched below.
		ViewUtils.inject(act);
		imageLoader = new ImageLoader(act);
		mUserDao = UserDao.getInstance(act);
		 
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		userPlateNum = sp.getString(MyContants.plateNum, "");
		// The DAO returns a list in which this code takes element 3 as the car id and element 4 as
		// the image path. The list needs at least five entries for this plate, or get throws.
		userCarId = mUserDao.getUserByPlatenum(userPlateNum).get(3);
		 userPath = mUserDao.getUserByPlatenum(userPlateNum).get(4);
		 
			Intent intent = getIntent();
			// Callers must supply the "pindaoinfo" extra; without it info is null and the next
			// line fails.
			info = (GroupResult.groupinfo) intent.getSerializableExtra("pindaoinfo");
			imageLoader.DisplayImage("http://img.voicecar.example/"+info.anchorman.portraitPath, touxiang);
			// Anchor check: the stored plate must equal the anchorman's name exactly. For the
			// anchor, rl_buttom is hidden.
			if (userPlateNum.equals(info.anchorman.name)) {
				iszhuchiren = true;
				rl_buttom.setVisibility(View.GONE);
			}else {
				iszhuchiren = false;
				rl_buttom.setVisibility(View.VISIBLE);
			}
			
			
			
			platenumView.setText(info.channelName);
			tv_zhuchiren.setText(info.anchorman.name);
			channelId = info.channelId+"";
			topic = info.topic;
	        Intent intenttopic = new Intent(this,CoreService.class);
	        conn = new Mycon();
			// Starting the service before binding keeps it running independently of this binding.
			// The online publish happens later, in Mycon.onServiceConnected, once the binder
			// arrives.
			startService(CoreService.startIntent(this, userCarId, topic, userPlateNum));
			bindService(intenttopic, conn, BIND_AUTO_CREATE);
			//地图显示
			//定位
			if ((int)MyApplication.getBDLocation().getLatitude()!= 0 && (int)MyApplication.getBDLocation().getLongitude()!= 0 ) {
	        	mlLatLng  = new LatLng(MyApplication.getBDLocation().getLatitude(), MyApplication.getBDLocation().getLongitude());
			}
	        BaiduMaputils.initMap(bmapView);
	        mBaiduMap = bmapView.getMap();
			MapStatus status = new MapStatus.Builder().target(mlLatLng).zoom(14).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(status);
			mBaiduMap.setMapStatus(mapStatusUpdate);
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.me);
			OverlayOptions poOptions = new MarkerOptions().position(mlLatLng).icon(bitmapDescriptor);
			mBaiduMap.addOverlay(poOptions);
			// One player is created before initPub and the adapter, because the record button and
			// every list item view share it.
			mMediaPlayer = new MediaPlayer();
			initXin();
			// Needs topic from above and the injected mRecordButton, so it cannot move before
			// either is set.
			initPub(userPlateNum,userCarId,info.channelId);//初始化
			ib_zan.setOnClickListener(this);
			fanhui.setOnClickListener(this);
			bofang.setOnClickListener(this);
			zanting.setOnClickListener(this);
			
			mSoundReceiver = new SoundReceiver();
			IntentFilter filter = new IntentFilter();
			// The action is the package name of the class returned by CoreService.getInstance(),
			// so that call must return an instance here.
			filter .addAction(CoreService.getInstance().getClass().getPackage().getName());
			registerAppReceiver(mSoundReceiver, filter);
			
			mUporDownReciver = new UporDownReciver();
			IntentFilter filter2 = new IntentFilter();
			filter2 .addAction("cn.cymevia.UporDown");
			registerAppReceiver(mUporDownReciver, filter2);
			
			dianZanReciver =  new DianZanReciver();
			IntentFilter filter3 = new IntentFilter();
			filter3 .addAction("cn.cymevia.DianZan");
			registerAppReceiver(dianZanReciver, filter3);
			
			// Asynchronous: user markers appear only when the response arrives, which can be after
			// the adapter is attached below.
			getUsers(userCarId, info.channelId);
			adapter = new MyAdapter();
			liaotian_danmu_list.setAdapter(adapter);
			// The list is still empty here, so the selection index is 0 - 1 = -1.
			liaotian_danmu_list.setSelection(adapter.getCount()-1);
			liaotian_danmu_list.setOnScrollListener(new OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					 // Example: first visible 5, visible 4, total 9 gives 5 + 4 = 9, so the last
					 // row is on screen and isend becomes true.
					 if(firstVisibleItem+visibleItemCount==totalItemCount){ 
						 isend = true;
					 }else{ 
						 isend = false;
					 } 

					
				}
			});
	}
	
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// From API 33 the three-argument form marks each receiver as not exported, so broadcasts
		// sent by other apps are not delivered to it; older versions use the plain two-argument
		// form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Posts the JSON as the single form field "query" with a fixed type of 2. On a response with a
	 * non-null obj, it replaces userListInfos wholesale and draws one marker per listed user; a
	 * failed request only logs.
	 */
	private void getUsers(String carId , int channelId)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId",carId);
			jsonObject.put("channelId", channelId);
			jsonObject.put("type", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::"+content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url= "http://api.voicecar.example/ums/userController/userList.html";
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				System.out.println("获取在线用户的列表联网的结果:::"+result);
				UserList paseUserListResult = JsonUtils.paseUserListResult(result);//获取在线用户列表
				if (paseUserListResult.obj != null) {
					userListInfos = paseUserListResult.obj.userList;	
					showUsers();//地图上显示用户位置
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("联网失败::");
			}
		});
		
	}
	
	/**
	 * On connect it stores the binder, asks the service to switch to this topic with code 1, then
	 * publishes an online record. That record carries the prefs' cds host and port and the
	 * application's current location.
	 */
	public class Mycon implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myBind = (MyBind) service;
			System.out.println("连接成功");
			int i = myBind.ChangeTopic(1, topic);//发起改变topic的请求 1是上线
			System.out.println("i的值是多少::::"+i);
			
			PubOnLinePara para = new PubOnLinePara();
			para.car_id = userCarId;
			para.car_plate = userPlateNum;
			para.topic = topic;
			para.channel_id = channelId;
			para.online_status = 1;
			para.port = sp.getInt(MyContants.cdsport, 0);
			para.server_ip = sp.getString(MyContants.cdshost, "");
			para.longitude = (float) MyApplication.getBDLocation().getLongitude();
			para.latitude = (float) MyApplication.getBDLocation().getLatitude();
			// The publish goes through the service's static instance, not through the binder
			// stored above.
			CoreService.getInstance().pubObjectSendOnline(para);
			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("失去连接");
		}
	}
	
	/**
	 * Null until onServiceConnected runs; onDestroy checks it before asking the service to change
	 * topic.
	 */
	private MyBind myBind;
	private String userCarId;
	
	/**
	 * Copies the fixed set of extras into a Sound and its User, appends it as a row, and moves or
	 * adds this plate's marker. A broadcast with no extras is ignored.
	 */
	public class SoundReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent) 
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String soundPath = bundle.getString("soundPath");
				String plateNumber = bundle.getString("plateNumber");
				String brand = bundle.getString("brand");
				String phoneType = bundle.getString("phoneType");
				double lon = bundle.getDouble("lon");
				double lat = bundle.getDouble("lat");
				String imagePath = bundle.getString("image");
				String location = bundle.getString("location");
				String time = bundle.getString("time");
				String type = bundle.getString("type");
				String carId = bundle.getString("carId");
				Sound  sound = new Sound();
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
				// false means not offline: an existing marker for the plate is moved, otherwise a
				// new one is added.
				UserBian( plateNumber,  lat,  lon,  false);
				adapter.notifyDataSetChanged();
				if (isend) {
					liaotian_danmu_list.setSelection(adapter.getCount()-1);
				}
				
			
			}
		}
	}
	
	
	/**
	 * With isxiaxian true the plate's marker leaves both the map and mHashMap, and an unknown
	 * plate changes nothing. With false an existing marker is moved, otherwise a marker is created
	 * and stored. Any time an existing marker is moved or removed, the info window is hidden.
	 */
	private void UserBian(String plateNum,double lat,double lon,boolean isxiaxian)
	{
		Marker marker  = mHashMap.get(plateNum);
		if (isxiaxian)
		{
			if (marker != null) 
			{
				mHashMap.remove(plateNum);
				marker.remove();
				mBaiduMap.hideInfoWindow();
			}
		}
		else 
		{
			if (marker != null) 
			{
				LatLng newLatLng = new LatLng(lat, lon);
				marker.setPosition(newLatLng);
				mHashMap.put(plateNum, marker);
				mBaiduMap.hideInfoWindow();
			}
			else 
			{
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.liaotianshidingwei);
				LatLng laLng = new LatLng(lat, lon);
				OverlayOptions options = new MarkerOptions().position(laLng).icon(bitmapDescriptor);
				marker = (Marker) mBaiduMap.addOverlay(options);
				mHashMap.put(plateNum, marker);
			}
		}

	}
	
	/**
	 * Reads "lon" and "lat" as strings and parses them, so both must be present and numeric or
	 * parseDouble throws. Events whose truncated latitude or longitude is zero are dropped
	 * entirely, with no row and no marker change.
	 */
	public class UporDownReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null) 
			{
				String carId = bundle.getString("carID");
				String plateNum = bundle.getString("plateNum");
				double lon = Double.parseDouble(bundle.getString("lon"));
				double lat = Double.parseDouble(bundle.getString("lat"));
				String UporDown = bundle.getString("UporDown");
				boolean isxiaxian = false;//isxiaxian表示是否是下线
				if ((int)lat != 0 && (int)lon != 0) {
					
					System.out.println("收到用户上下线的carid为:::::::"+carId);
					Sound sound = new Sound();
					sound.setLat(lat);
					sound.setLon(lon);
					User user = new User();
					user.setPlateNumber(plateNum);
					// UporDown must be present once the coordinates pass. "0" builds a "3.0" row
					// and removes the marker; any other value builds a "3.1" row and moves or
					// creates it.
					if (UporDown.equals("0")) {//下线
						user.setType("3.0");
						isxiaxian = true;
					}else {
						user.setType("3.1");
					}
					
					sound.setUser(user);
					System.out.println("上线人的坐标::"+lat+":::"+lon);
					mUserYuYinLists.add(sound);
					UserBian( plateNum,  lat,  lon,  isxiaxian);
					
					adapter.notifyDataSetChanged();
					if(isend){
						liaotian_danmu_list.setSelection(adapter.getCount()-1);
					}
				}
				
				
			}
		}
	}
	
	/**
	 * Adds markers without clearing earlier ones, sharing one icon descriptor. Each user's plate
	 * number keys mHashMap, so later broadcasts for that plate move or remove the same marker.
	 */
	private void showUsers()
	{	
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.liaotianshidingwei);
		for (int i = 0; i < userListInfos.size(); i++)
		{
			LatLng laLng = new LatLng(userListInfos.get(i).lat, userListInfos.get(i).lng);
			OverlayOptions options = new MarkerOptions().position(laLng).icon(bitmapDescriptor);
		    Marker marker = (Marker) mBaiduMap.addOverlay(options);
		    mHashMap.put(userListInfos.get(i).plateNumber, marker);
		}
	}
	
	
	
	/**
	 * Backed only by mUserYuYinLists. getView ignores convertView and builds a fresh ItemYuYinView
	 * for every call, handing it the shared mMediaPlayer; every item id is 0.
	 */
	public class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return mUserYuYinLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserYuYinLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) 
		{
			ItemYuYinView yinView = new ItemYuYinView(act, mUserYuYinLists.get(position),mMediaPlayer);
			View view = yinView.initView();
			yinView.initData();
			return view;
			
			
		}
		
		
	}
	
	/**
	 * Grows by one row per accepted broadcast, and nothing in this class removes rows.
	 */
	private List<Sound> mUserYuYinLists = new ArrayList<Sound>();
	private MediaPlayer mMediaPlayer;
	/**
	 * Drawables are loaded in order pink, red, blue into indexes 0 to 2 before ShowXin is built,
	 * so xin is usable by handler and onClick afterwards.
	 */
	public void initXin()
	{
		mDrawables = new Drawable[3];
		mDrawablePink = getResources().getDrawable(R.drawable.fen_xin);
		mDrawableRed = getResources().getDrawable(R.drawable.hong_xin);
		mDrawableBlue = getResources().getDrawable(R.drawable.lan_xin);
		mDrawables[0] = mDrawablePink;
		mDrawables[1] = mDrawableRed;
		mDrawables[2] = mDrawableBlue;
		xin = new ShowXin(liaotianshi_xinyu,mDrawables,act);
	}
	
	@Override
	protected void onDestroy() {
		// Recording is stopped first so the capture thread has ended before the service and
		// receivers go away.
		close();
		if (myBind != null) {
			// Code 0 reverses the code 1 sent on connect. It is skipped when the binder never
			// arrived.
			myBind.ChangeTopic(0, "123");
		}
		// Each receiver unregistered here was registered in onCreate, so every call has a match.
		unbindService(conn);
		unregisterReceiver(mSoundReceiver);
		unregisterReceiver(mUporDownReciver);
		unregisterReceiver(dianZanReciver);
		// Drops any pending tick so handler2 stops rescheduling itself after the activity is gone.
		handler2.removeMessages(33);
		PubOnLinePara para = new PubOnLinePara();
		para.car_id = userCarId;
		para.car_plate = userPlateNum;
		para.topic = topic;
		para.channel_id = channelId;
		// Same record as the online publish in Mycon, but with status 0.
		para.online_status = 0;
		para.port = sp.getInt(MyContants.cdsport, 0);
		para.server_ip = sp.getString(MyContants.cdshost, "");
		para.longitude = (float) MyApplication.getBDLocation().getLongitude();
		para.latitude = (float) MyApplication.getBDLocation().getLatitude();
		
		CoreService.getInstance().pubObjectSendOnline(para);
		sendout();//告诉服务器，退出频道
		// Calls close() a second time; since close() nulls audioRecord, this call does nothing.
		stop();
		super.onDestroy();
	}
	
	
	
	
	/**
	 * String form of info.channelId, used in the JSON requests and publish records; initPub takes
	 * the int form instead.
	 */
	private String channelId;
	private String topic ;
	 private String userPlateNum;
	
	 private Date date;
	 /**
	  * Builds the user, server (from the ums host and port prefs) and config (topic, channel id as
	  * a string) that the record button sends with. A new AudioRecorder, the shared player and the
	  * audio manager are passed along.
	  */
	 private void initPub(String userPlateNum,String carId,int channelId)
	 {
		 User mUser = new User();
		 mUser.setPhoneType("Android");
		 mUser.setPlateNumber(userPlateNum);
		 mUser.setBrand(MyContants.mtyb);
		 mUser.setType(pubType);
		 mUser.setImagePath(userPath);
		 Server server = new Server();
		 server.setServerAddress(sp.getString(MyContants.umshost, ""));
		 server.setServerPort(sp.getInt(MyContants.umsport, 0));
		 Config config = new Config();
		 config.setProductType(MyContants.PRODUCTTYPE);
		 config.setPassTopic(topic);
		 config.setFeatureId("1");
		 config.setFeatureType(1);
		 config.setSendType(1);
		 config.setCarId(carId);
		 config.setChannelID(channelId+"");
		  mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		 mRecordButton.setAudioRecord(new AudioRecorder(), mUser, server, config,mMediaPlayer,mAudioManager);
		
	 }
	 /**
	  * Never changed in this class, so onPrepared always seeks to 0 and starts.
	  */
	 private int position =0;
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.ib_zan:
			xin.showxin();
			pubZan();
			break;
		case R.id.fanhui:
			finish();
			break;
		case R.id.bofang: //播放按钮
			bofang.setVisibility(View.GONE);
			zanting.setVisibility(View.VISIBLE);
			// The anchor only asks the server to start; microphone capture begins in start() after
			// that request succeeds.
			if (iszhuchiren) {
				sendstart();
			}else {
				// mediaControls is null until bofang() creates it, so the setup path runs on the
				// first click only. Later clicks restart the view and start the timer only if it
				// reports playing at once; otherwise the buttons flip back and a toast is shown.
				if(mediaControls == null){
					bofang();
				}else {
					myVideoView.start();
					if(myVideoView.isPlaying()){
					handler2.sendEmptyMessageDelayed(33, 1000);
					}else {
						bofang.setVisibility(View.VISIBLE);
						zanting.setVisibility(View.GONE);
						MyUtil.showToast(act, "找不到资源");
					}
				}
			}
			break;
     case R.id.zanting: //暂停播放
    	 bofang.setVisibility(View.VISIBLE);
 		 zanting.setVisibility(View.GONE);
 		 // Message 34 cancels pending ticks but leaves jishiqi as it is, so the next run continues
 		 // the count from there.
 		 handler2.sendEmptyMessage(34);
    	 if (iszhuchiren) {
    		 stop();
    		 
				}else {
					if(myVideoView != null && myVideoView.isPlaying()){
						myVideoView.pause();
					}
				}
			break;		
		default:
			break;
		}
	}
	
	
	// 33：计时加一秒，34：停止计时
	private Handler handler2 = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			if (msg.what == 33) 
			{
				jishiqi = jishiqi + 1000 ;
				 // df formats in UTC, so 65000 ms shows as 00:01:05 in every time zone.
				 date = new Date(jishiqi);//这里将毫秒数传进去，可以获得一个date
				 String time2 = df.format(date);//然后就是将date格式成自己需要的
				 time.setText(time2);
				handler2.sendEmptyMessageDelayed(33, 1000);
			}else if(msg.what==34){
				 handler2.removeMessages(33);
			 }
		}; 
	};
	
	
	
	/**
	 * Delegates to close(), which takes the activity's lock.
	 */
	public void stop(){
		this.close();
		
	}
	 /**
	  * Clearing isRecord before release ends the capture loop. The null check makes repeated calls
	  * harmless, so onDestroy can call close() then stop().
	  */
	 private synchronized void close() {
	        if (audioRecord != null) {
	            System.out.println("stopRecord");
	            isRecord = false;//停止写入
	            audioRecord.stop();
	            audioRecord.release();//释放资源
	            audioRecord = null;
	            // The AAC stream is ended, then its memory is cleaned, only when a recorder
	            // existed.
	            video.streamAAcDataEnd();
	
	            video.streamAAcCleanMem();
	            Log.v("test", "close()");
	        }
	    }
	 
	 /**
	  * Runs sendToJNI on its own thread because the loop blocks on each read.
	  */
	 class AudioRecordThread implements Runnable{
		 
		 @Override
		    public void run(){
			 sendToJNI();//将 PCM数据 送入 JNI
		 }
	 }
	 
	    /**
	     * At 44100 Hz, stereo and 16-bit, one second is 44100 × 2 × 2 = 176400 bytes, so each
	     * 4096-byte read holds 1024 frames, about 23 ms of audio.
	     */
	    private static int sampleRateInHz = 44100;
	    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;//立体声
	    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//16位的采样精度
	    
	    //音频输入-麦克风
	    private int audioSource = MediaRecorder.AudioSource.MIC;
	    private AudioRecord audioRecord;
	    /**
	     * Set by start() from AudioRecord.getMinBufferSize for the three settings above.
	     */
	    private int bufferSizeInBytes = 0;
	    /**
	     * Written on the main thread by start() and close() and read by the capture thread, so
	     * volatile makes each change visible across threads.
	     */
	    private volatile boolean isRecord = false; 
	    
	    /**
	     * Initialises the stream at info.burl with the sample rate above and 64000, sets the frame
	     * once, starts the tick, then loops.
	     */
	    private  void sendToJNI(){
	        int sendLength = 4096;
	        byte[] audiodata = new byte[sendLength];
	        System.out.println("写入的地址::"+info.burl);
	        try {
				// A failed init is shown and stops the recording, so nothing is read into the stream.
				video.streamAAcInit(info.burl, sampleRateInHz, 64000);
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						MyUtil.showToast(act, "直播失败");
						close();
					}
				});
				return;
			}
	        System.out.println("开始写入JNI");
	        video.streamAAcSetFrame();
	        // handler2 was created on the main thread, so this tick posted from the capture thread
	        // still updates the label there.
	        handler2.sendEmptyMessageDelayed(33, 1000);
	        // The loop blocks on read(), which is why it runs in AudioRecordThread. It ends when
	        // close() clears isRecord. A zero or negative read result is skipped, not sent. Each
	        // read and send holds the lock that close() takes before it releases the recorder.
	        while(isRecord){
	            synchronized (this) {
	                // isRecord is checked again inside the lock because close() may have run
	                // between the loop test and taking the lock, leaving audioRecord null.
	                int readsize = isRecord ? audioRecord.read(audiodata, 0, sendLength) : 0;//读取PCM数据
	                if(readsize>0){
	                	video.streamAAcTest(audiodata, readsize);
	                }
	            }
	        }
	    }
	    /**
	     * One Video for the activity's life: sendToJNI initialises a stream on it and close() ends
	     * and cleans it.
	     */
	    private  Video video = new Video();
	    
	    /**
	     * Called from the success callback of sendstart. It sizes the buffer to the minimum
	     * reported for these settings, then creates the recorder and starts it.
	     */
	    public void start() {
	        bufferSizeInBytes = AudioRecord.getMinBufferSize(
	            sampleRateInHz, channelConfig, audioFormat);
	        Log.d("test","bufferSizeInBytes:"+bufferSizeInBytes);
	        audioRecord = new AudioRecord(audioSource, sampleRateInHz,
	            channelConfig, audioFormat, bufferSizeInBytes);
	 
	        // isRecord is set before the thread starts; if it were still false, the loop in
	        // sendToJNI would exit at once.
	        audioRecord.startRecording();
	        // 让录制状态为true
	        isRecord = true;
	        // 开启音频写入线程
	        new Thread(new AudioRecordThread()).start();
	    }
	 

	
	//广播接收者 点赞
	public class DianZanReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// A broadcast with no extras is ignored; otherwise a "3.2" row is built for the
			// sending plate.
			Bundle bundle = intent.getExtras();
			if (bundle != null ) 
			{
				String plateNum = bundle.getString("plateNum");
				Sound sound  = new Sound();
				User user = new User();
				user.setPlateNumber(plateNum);
				user.setType("3.2");
				sound.setUser(user);
				System.out.println("收到数据::"+plateNum);
				boolean  iscontanct = haveDianzan.contains(plateNum);//只有 没有包含，再添加
				if (!iscontanct) {
					haveDianzan.add(plateNum);
					mUserYuYinLists.add(sound);
					adapter.notifyDataSetChanged();
					if (isend) {
						liaotian_danmu_list.setSelection(adapter.getCount()-1);
					}
				}
				 
				 // Sent for every like, including repeats filtered above, so each like still
				 // triggers one animation.
				 handler.sendEmptyMessage(77);
				
				
			}
			
		}
	}
	private DianZanReciver dianZanReciver;
	
	private  boolean isHaveDianZan = false;
	/**
	 * Publishes a like record with the cds host and port, topic, plate, car id and channel id,
	 * without location or online status. The send runs on a new thread so it stays off the main
	 * thread.
	 */
	public void pubZan()
	{
		isHaveDianZan = true;
		PubOnLinePara para = new PubOnLinePara();
		para.server_ip = sp.getString(MyContants.cdshost, "");
		para.port = sp.getInt(MyContants.cdsport, 0);
		para.topic = topic;
		para.car_plate =  userPlateNum;
		para.car_id = userCarId;
		para.channel_id = channelId;
		
		new Thread(new Runnable() {	
			@Override
			public void run() 
			{
				System.out.println("开始向服务器推送消息了::");
				System.out.println(para.channel_id);
				System.out.println(para.topic);
				
				CoreService.getInstance().pubSendPraiseNew(para);//pub点赞
				
				System.out.println("向服务器pub点赞的数据::");
			}
		}).start();	
	}
	
	/**
	 * Used only by handler2 on the main thread; onCreate switches it to UTC.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss"); //初始化simpledateformat
	/**
	 * Elapsed milliseconds, growing by 1000 per tick. For example, 3725000 formats as 01:02:05.
	 */
	private long jishiqi = 0;
	@ViewInject(R.id.rl_buttom)
	private RelativeLayout  rl_buttom;
     
	
	private UserDao mUserDao;

	
	@ViewInject(R.id.RecordButton)
	private RecordButton  mRecordButton ;
	
	/**
	 * Posts carId and channelId as "query". Success calls start() to begin capture; failure shows
	 * a toast, cancels ticks and puts the buttons back.
	 */
	public void sendstart(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId",userCarId);
			jsonObject.put("channelId", channelId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::"+content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url= "http://api.voicecar.example/ums/groupController/startLive.html";
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				start();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("联网失败");
				MyUtil.showToast(act, "直播失败");
				 handler2.removeMessages(33);
				bofang.setVisibility(View.VISIBLE);
				zanting.setVisibility(View.GONE);
				
			}
		});
	
	}
	
	
	/*************************************退出频道*****************************************/
	
	public void sendout(){
		// Sends type 1 with the car and channel ids; both callbacks are empty, so the outcome is
		// not acted on. onDestroy calls it.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carId",userCarId);
			jsonObject.put("channelId", channelId);
			jsonObject.put("type", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String content = String.valueOf(jsonObject);
		System.out.println("传递的参数::::"+content);
		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils();
		String url= "http://api.voicecar.example/ums/userController/changeChannel.html";
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	/**
	 * Creates the MediaController once, points the view at info.aurl, and starts the tick chain
	 * before the video is prepared. Exceptions from either step are only logged.
	 */
	public void bofang(){
		if(mediaControls == null){  
		 mediaControls = new MediaController(this);  
		}  
		try {   
		  
		 myVideoView.setMediaController(mediaControls);//初始化视频控制类  
		 myVideoView.setVideoURI(Uri.parse(info.aurl));//设置播放地址  
		} catch (Exception e) {  
		 System.out.println("联网异常");
		 e.printStackTrace();  

		}   
		try {   
		 myVideoView.requestFocus();
		 handler2.sendEmptyMessageDelayed(33, 1000);
		} catch (Exception e) {  
			System.out.println("联网之后异常");
		
		 e.printStackTrace();  
		}   

		 // On an error, ticks stop and the buttons flip back. Returning false leaves the error
		 // marked as not handled by this listener.
		 myVideoView.setOnErrorListener(new OnErrorListener() {  
		  
		  @Override  
		  public boolean onError(MediaPlayer mp, int what, int extra) 
		  {   
			  System.out.println("OnErrorListener:::能否捕获异常");
			  handler2.removeMessages(33);
			  bofang.setVisibility(View.VISIBLE);
				zanting.setVisibility(View.GONE);
		   return false;  
		  }  
		});  
		 
		 // Runs when the source is ready. Because position stays 0, it seeks to the start and
		 // plays.
		 myVideoView.setOnPreparedListener(new OnPreparedListener() {  
		  
		  @Override  
		  public void onPrepared(MediaPlayer mp) 
		  {   
			  System.out.println("能否捕获异常");
			  myVideoView.seekTo(position);  
			  if (position == 0) {  
				myVideoView.start();
				System.out.println("开始播放");
			  } else {  
				myVideoView.pause();  
				System.out.println("播放异常");
			   }  
		   
		  }  
		 });  
	}
	
	

}

/*
 * Drives a Baidu map screen: it centers the map on the current location, draws the user's own
 * marker and markers for nearby users keyed by plate number, and fills a panel whose button
 * replays a voice clip from path with a frame animation. initView must run before initData,
 * because it injects the views that every other method uses. initData speaks a welcome, registers
 * a broadcast receiver and starts a chain of callbacks: getzhucema fetches a license, getcity
 * fetches a city id, and initLuKunag starts handler2. handler2 then samples the location every 3 s
 * and roughly every 15 s hands up to six recent samples to UrlFaSong.
 */
package com.cymevia.view;

import com.cymevia.dtts.view.CircleImg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.iflytek.speech.SynthesizerPlayer;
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
import com.cymevia.dtts.domain.Location;
import com.cymevia.dtts.domain.Sound;
import com.cymevia.dtts.domain.UserList;
import com.cymevia.intent.UrlFaSong;
import com.cymevia.dtts.location.BaseProbeModel;
import com.cymevia.dtts.location.LocationUitls;
import com.cymevia.dtts.location.ProbeModel;
import com.cymevia.util.BaiduMaputils;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;
import com.cymevia.dtts.utils.Player;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiTuView extends BaseView {
	@ViewInject(R.id.bmapView)
	private MapView bmapView;
	/** 百度地图 */
	private BaiduMap mBaiduMap;
	/**
	 * Set only by the second constructor; when it is non-null, initData places one marker per
	 * entry.
	 */
	private List<UserList.UserListInfo> userListInfos;
	private MediaPlayer mMediaPlayer;
	/**
	 * Maps a plate number to its marker on the map; showUsers fills it, and UserBian moves, adds
	 * or removes entries.
	 */
	private  HashMap<String, Marker> mHashMap = new HashMap<String, Marker>();
	private Player mPlayer;
	
	private ImageLoader mImageLoader;
	
	@ViewInject(R.id.touxiang)
	private CircleImg touxiang;//头像
	
	@ViewInject(R.id.donghua)
	private ImageView donghua;
	
	@ViewInject(R.id.address)
	private TextView address;
	
	@ViewInject(R.id.time)
	private TextView time;
	/** 声音路径 */
	private String path;
	private AnimationDrawable anim;
	/** 请求服务器的手机码*/
	private String license;
	@ViewInject(R.id.include_ll)
	private LinearLayout include_ll;
	@ViewInject(R.id.rl_message)
	private RelativeLayout rl_message;
	@ViewInject(R.id.message)
	private TextView message;
	
	/** 记录坐标 */
	
	private List<Location> locations = new ArrayList<Location>();
	
	private SharedPreferences sp;
	
	/** 城市编码 */
	private Integer cityCode;
	/**
	 * Default map center, used when the current location has a zero latitude or longitude.
	 */
	private LatLng mlLatLng = new LatLng(34.758023, 113.673322);
	
	/** 发送给服务器的时间间隔 15秒 */
	private int SpaceTime = 15000;
	/** 记录执行扫描操作的上次时间点 */
	private long LastTime;
	/** 更新位置时间 */
	private Handler handler2 = new Handler(){
		// Runs on the Looper of the thread that built this view and reposts message 34 each time,
		// so a single message keeps the loop going every 3 s; each tick either sends or samples,
		// never both.
		public void handleMessage(Message msg) {
			// LastTime is reset when the loop starts and after each send, so a send happens on the
			// first tick more than 15000 ms later, about every fifth tick.
			if (System.currentTimeMillis() - LastTime > SpaceTime) {
				// 时间间隔到可以发送数据
				System.out.println("开始向服务器发送数据*******************************");
				// 记录一个执行采集操作的当前时间
				LastTime = System.currentTimeMillis();
				List<BaseProbeModel> points = new LinkedList<BaseProbeModel>();
				ProbeModel probe = new ProbeModel();
				probe.setUserId(license);
				// Points are copied newest first; the list is not cleared, so later batches repeat
				// any samples still held.
				for (int i=locations.size()-1;i>=0;i--) {
					BaseProbeModel model = new BaseProbeModel();
					model.setX(locations.get(i).lon);
					model.setY(locations.get(i).lat);
					model.setSpeed(locations.get(i).speed);
					model.setDirection(locations.get(i).dirction);
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(locations.get(i).time);
					model.setDate(cal);
					points.add(model);
				}
				probe.setPoints(points);
				String locationNew = LocationUitls.buildUgcLocationString(probe);
				System.out.println("编码格式::::"+locationNew);
				// UrlFaSong receives the probe, license, cityCode and mPlayer, and the upload
				// itself happens there.
				UrlFaSong urlFaSong = new UrlFaSong(ctx,probe,license,cityCode,mPlayer);
				urlFaSong.sendPoints();
				//3秒钟之后接着发送消息
				handler2.sendEmptyMessageDelayed(34, 3000);
			}else{
				System.out.println("坐标采集****************************");
				//更新位置不断调用
				Location mlLocation = new Location(MyApplication.getBDLocation().getLongitude(),MyApplication.getBDLocation().getLatitude(),
						MyApplication.getBDLocation().getSpeed(),
						MyApplication.getBDLocation().getDirection(),System.currentTimeMillis());
				// Removing before adding once size passes 5 keeps at most six samples: sizes 0 to
				// 5 grow to 6, and at 6 the oldest is dropped first.
				if(locations.size()>5){
					//大于5删除一个在添加
					locations.remove(0);//删除第一个
					locations.add(mlLocation);//添加最后个位置点
				}else{
					//小于五直接添加
					locations.add(mlLocation);
				}
				
				//3秒钟之后再次采集
				handler2.sendEmptyMessageDelayed(34, 3000);
			}
			
		};
		
	};
	private LuKuangReciver mlKuangReciver;
	
	public DiTuView(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Only this constructor supplies userListInfos for showUsers.
	 */
	public DiTuView(Context ctx,List<UserList.UserListInfo> userListInfos,MediaPlayer mMediaPlayer) {
		super(ctx);
		this.userListInfos=userListInfos;
		this.mMediaPlayer=mMediaPlayer;
	}
	/**
	 * Only this constructor supplies mPlayer, which soundPlay lowers during playback and restores
	 * on completion.
	 */
	public DiTuView(Context ctx, MediaPlayer mMediaPlayer,Player mPlayer) {
		super(ctx);
		this.mMediaPlayer=mMediaPlayer;
		this.mPlayer=mPlayer;
	}
	
	
	
	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.item_ditu, null);
		// Injection fills every @ViewInject field from the inflated view; initData, the click
		// handlers and the UI updaters all depend on this running first.
		ViewUtils.inject(this, view);
		donghua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Playback starts before the frame animation; a running animation is stopped
				// first, and the drawable is the background that initData set.
				soundPlay(path);
				if(anim!=null&&anim.isRunning()){
					//正在播放状态
					anim.stop();//干死她
				}
				 anim = (AnimationDrawable) donghua.getBackground();
				 anim.start();
				
			}
		});
		
		
		// Same behavior as the donghua click: tapping the address text replays path.
		address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				soundPlay(path);
				if(anim!=null&&anim.isRunning()){
					//正在播放状态
					anim.stop();//干死她
				}
				 anim = (AnimationDrawable) donghua.getBackground();
				 anim.start();
				
			}
		});
		return view;
	}

	private void soundPlay(String soundPath) {
		// reset returns the shared player to idle so setDataSource can be called again; prepare is
		// synchronous and blocks until the source is ready.
		mMediaPlayer.reset();
		// Any failure here, including the empty path that changeUI sets, is only printed, and
		// mPlayer's volume is then left unchanged.
		try {
			mMediaPlayer.setDataSource(soundPath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			if (mPlayer != null) {
				// 如果mPlayer不为空，则把播放声音降低, 为对方声音让路
				mPlayer.setVoicelow();
			}
		} catch (Exception e) {
			System.out.println("播放出现异常");
			e.printStackTrace();
		}

		// The listener is set again on each call, replacing the previous one; on completion it
		// restores mPlayer's volume and stops the animation.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				if (mPlayer != null) {
					//播放完了，还原降低的声音
					mPlayer.setHight();
				}
				if(anim!=null&&anim.isRunning()){
					//正在播放状态
					anim.stop();//干死她
				}
				
			}
		});
	}

	@Override
	public void initData() {
		donghua.setBackgroundResource(R.drawable.donghua);
		mImageLoader=new ImageLoader(ctx);
		//初始化地图
		if((int)MyApplication.getBDLocation().getLatitude()!=0&&(int)MyApplication.getBDLocation().getLongitude()!=0){
			//任一坐标为0时不使用这个坐标
			mlLatLng=new LatLng(MyApplication.getBDLocation().getLatitude(),MyApplication.getBDLocation().getLongitude());
		}
		// mlLatLng is either the default or the current location; the int casts in the check
		// before this truncate, so a value such as 0.6 counts as zero and keeps the default.
		BaiduMaputils.initMap(bmapView);
		mBaiduMap = bmapView.getMap();
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(mlLatLng).zoom(14).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// Centers the map on mlLatLng at zoom 14 before the own-position marker is added there.
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		// 构建Marker图标
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.me);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions poOptions = new MarkerOptions().position(mlLatLng).icon(bitmapDescriptor);
		// Marker在地图上显示出来
		mBaiduMap.addOverlay(poOptions);
		
		// Markers for nearby users exist only when the constructor was given userListInfos.
		if (userListInfos != null) {
			showUsers();
		}
		
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {

			}

		});
		// Speaks a fixed welcome through the iFlytek synthesizer before registration starts.
		SynthesizerPlayer tp = SynthesizerPlayer.createSynthesizerPlayer(ctx,
				MyContants.YuYinAPPID);
		tp.setVoiceName("vivixiaoyan");
		tp.playText("欢迎使用道听途说,我们正为您初始化路况", "ent=vivi21,bft=5",
				null);
		
		//获取注册码
	getzhucema();
		
		//广播
		mlKuangReciver = new LuKuangReciver();
		// The receiver handles the action cn.cymevia.LUKUANG and forwards its "desption" extra to
		// changeUI; intents without extras are ignored.
		IntentFilter intentFilter = new IntentFilter();
		String reciverString = "cn.cymevia.LUKUANG";
		intentFilter.addAction(reciverString);
		ctx.registerReceiver(mlKuangReciver, intentFilter);
	}
	
	private void initLuKunag() {
		// Runs only once a license exists; the 3 s loop starts here with LastTime reset, so the
		// first send comes about 15 s later.
		if(!TextUtils.isEmpty(license)){
			sp = ctx.getSharedPreferences("config",Context.MODE_PRIVATE);
			// cityCode is read from the "config" preferences here, replacing any value that
			// getcity parsed.
			cityCode = Integer.parseInt((sp.getString(MyContants.CITYCODE, "")));
			LastTime = System.currentTimeMillis();
			handler2.sendEmptyMessageDelayed(34, 3000);
		}
	
	}
	/** 显示附近用户 */
	private void showUsers() {
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.liaotianshidingwei);
		// One icon is shared by all markers; a repeated plateNumber replaces the map entry, but
		// the earlier marker stays on the map.
		for (int i = 0; i < userListInfos.size(); i++) {
			LatLng laLng = new LatLng(userListInfos.get(i).lat, userListInfos.get(i).lng);
			OverlayOptions poOptions = new MarkerOptions().position(laLng).icon(bitmapDescriptor);
			Marker marker = (Marker) mBaiduMap.addOverlay(poOptions);
			mHashMap.put(userListInfos.get(i).plateNumber, marker);
		}
	}

	/**
	 * 标记别人用户的动态
	 * 
	 * @param plateNum
	 *            车牌号
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param isxiaxian
	 *            是否是下线了
	 */
	public void UserBian(String plateNum, double lat, double lon,boolean isxiaxian) {
		Marker marker = mHashMap.get(plateNum);
		// Offline: an unknown plate changes nothing, and a known one loses both its marker and its
		// map entry.
		if (isxiaxian) {
			// 下线
			if (marker != null) {
				LatLng position = marker.getPosition();
				MarkerOptions mMarkerOptions = new MarkerOptions().position(position);
				mHashMap.remove(plateNum);//删除车牌号
				marker.remove();
				mBaiduMap.hideInfoWindow();
			}
		} else {
			// Online: a known plate's marker is moved, and an unknown plate gets a new marker and
			// map entry.
			if (marker != null) {
				// 用户之前就在
				LatLng position = marker.getPosition();
				LatLng newLatLng = new LatLng(lat, lon);
				marker.setPosition(newLatLng);
				mHashMap.put(plateNum, marker);
				mBaiduMap.hideInfoWindow();
			} else {
				// 用户之前不在，需要重新建
				// 构建Marker图标
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.liaotianshidingwei);
				LatLng laLng = new LatLng(lat, lon);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions poOptions = new MarkerOptions().position(laLng).icon(bitmapDescriptor);
				// Marker在地图上显示出来
				Marker marker2 = (Marker) mBaiduMap.addOverlay(poOptions);
				mHashMap.put(plateNum, marker2);
			}

		}
	}
	
	public class LuKuangReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle bundle = intent.getExtras();
			if(bundle!=null){
				String desption = bundle.getString("desption");
				changeUI(desption);
			}
		}
		
	}


	public void changeUI(String desption) {
		// Shows the panel for a text notice: it hides the play button and duration and clears
		// path.
		include_ll.setVisibility(View.VISIBLE);
		donghua.setVisibility(View.GONE);
		mImageLoader.DisplayImage("ddd", touxiang);
		time.setVisibility(View.GONE);
		address.setText(desption);
		path = "";
	}
	public void updataUI(Sound sound) {
		include_ll.setVisibility(View.VISIBLE);
		mImageLoader.DisplayImage("http://img.carapp.example/" + sound.getUser().getImagePath(), touxiang);
		address.setText("#" + sound.getUser().getLocation() + "#");

		// The time value is divided by 1000 and shown in whole seconds with a floor of 1: "2500"
		// gives 2s, and "400" gives 1s.
		int timeer = Integer.parseInt(sound.getTime());
		timeer = timeer / 1000;
		if (timeer == 0) {
			timeer = 1;
		}
		time.setVisibility(View.VISIBLE);
		donghua.setVisibility(View.VISIBLE);
		time.setText(timeer + "s");
		path = sound.getSoundPath();
	}
	
	public void getzhucema(){
		System.out.println("开始获取注册吗::::::::::::");
		RequestParams requestParams = new RequestParams();
		// Registration request carrying app_key, the first value from MyUtil.PhoneDevice sent as
		// imsi, and format json; the license field of the reply enables the rest of the chain.
		requestParams.addBodyParameter("app_key", MyContants.app_key);
		requestParams.addBodyParameter("imsi", MyUtil.PhoneDevice(ctx).get(0));
		requestParams.addBodyParameter("format", "json");
		HttpUtils http=new HttpUtils();
		String url = "http://cloud.palmgo.cn/tc/register/userregister.service";
		http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("注册时的联网的结果::" + responseInfo.result);
				JSONObject jsonObject;
				// If the body is not JSON or has no license, license keeps its earlier value (null
				// on the first run) and the failure prompt is spoken.
				try {
					jsonObject = new JSONObject(responseInfo.result);
					license = jsonObject.getString("license");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (TextUtils.isEmpty(license)) {
					SynthesizerPlayer tp = SynthesizerPlayer.createSynthesizerPlayer(ctx,
							MyContants.YuYinAPPID);
					tp.setVoiceName("vivixiaoyan");
					tp.playText("注册路况信息失败", "ent=vivi21,bft=5",
							null);
				}else{
					getcity();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure is only printed; neither getcity nor the location loop is
				// started.
				System.out.println("联网失败是怎么回事::" + error.getExceptionCode() + ":::" + msg);
			}
		});
	
	}
	
	public void getcity(){
		System.out.println("开始获取城市编码吗::::::::::::");
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("app_key", MyContants.app_key);
		// The city lookup sends the license just received plus the current longitude and latitude.
		requestParams.addBodyParameter("license", license);
		double lon = MyApplication.getBDLocation().getLongitude();
		double lat = MyApplication.getBDLocation().getLatitude();
		requestParams.addBodyParameter("lon", lon+"");
		requestParams.addBodyParameter("lat", lat+"");
		requestParams.addBodyParameter("location_type", "2");
		requestParams.addBodyParameter("format", "json");
		System.out.println("license:::"+license);
		System.out.println("经纬度的坐标::"+MyApplication.getBDLocation().getLongitude()+":::"+MyApplication.getBDLocation().getLatitude());
		HttpUtils http=new HttpUtils();
		String url = "http://cloud.palmgo.cn/tc/traffic/getCityid.service";
		http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("联网的结果::" + responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					cityCode = jsonObject.getInt("cityid");
					System.out.println("城市编码:::"+String.valueOf(cityCode));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// initLuKunag runs whether or not cityid was parsed, and also on failure below, so
				// the loop depends only on the license.
				initLuKunag();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("联网失败是怎么回事::" + error.getExceptionCode() + ":::" + msg);
				initLuKunag();
			}
		});
	
	}
	
	
	/**
	 * Exposes the loop's handler, whose only message is what 34.
	 */
	public Handler getHander(){
		return handler2;
	}
	
	/**
	 * Null until initData registers the receiver.
	 */
	public LuKuangReciver getReciver(){
		return mlKuangReciver;
	}
}

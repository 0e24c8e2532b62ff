/*
 * Runs a background Android service that reads server hosts and ports from its start intent and
 * keeps three subscriptions alive through the native pubsub library. Each subscription runs on its
 * own thread and retries once a second. startIntent packs the values from the "config"
 * preferences, and onStart uses them only from the first non-null intent. The binder lets a bound
 * client change topics or reconnect to the cds server using the same stored fields. The other
 * public methods turn their string arguments into broadcasts limited to this app, or return
 * location, state and status values.
 */
package com.cymevia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.domain.PubFilePara;
import com.cymevia.dtts.domain.PubLonLatPara;
import com.cymevia.dtts.domain.PubOnLinePara;
import com.cymevia.dtts.domain.SubPara;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.util.MyContants;

public class CoreService extends Service {
	static {
		// Loads the native pubsub library when the class is first initialized, so the native
		// methods below are bound before any instance can call them.
		System.loadLibrary("pubsub");
	}

	/**
	 * Copied from the start intent in onStart; ConnectCds reads carid, soundsPath, cdshost and
	 * cdsport from here, so it depends on onStart having run first.
	 */
	private String cnshost, cnsport, cdshost, cdsport, umshost, umsport, soundsPath, carid, topic;
	private String platenum;
	private SharedPreferences sp;
	private static CoreService mCoreService;

	private Intent mIntent;

	/**
	 * Creates the instance lazily with new and keeps it in the static field. It is a separate
	 * object from the one Android starts, and SendCliSounds uses it only to read the class's
	 * package name.
	 */
	public static CoreService getInstance() {
		if (mCoreService == null) {
			mCoreService = new CoreService();
		}
		return mCoreService;
	}

	/** The intent that starts the service for a room, with the servers that the login kept in "config". */
	public static Intent startIntent(Context context, String carid, String topic, String platenum) {
		// Ports are stored as ints and turned into strings by concatenation. A missing host
		// becomes the empty string and a missing port becomes "0", which onStart later parses back
		// with Integer.parseInt.
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return new Intent(context, CoreService.class).putExtra("cnshost", sp.getString(MyContants.cnshost, ""))
				.putExtra("cnsport", sp.getInt(MyContants.cnsport, 0) + "").putExtra("cdshost", sp.getString(MyContants.cdshost, ""))
				.putExtra("cdsport", sp.getInt(MyContants.cdsport, 0) + "").putExtra("umshost", sp.getString(MyContants.umshost, ""))
				.putExtra("umsport", sp.getInt(MyContants.umsport, 0) + "").putExtra("carid", carid).putExtra("topic", topic)
				.putExtra("platenum", platenum);
	}

	@Override
	public IBinder onBind(Intent arg0) {

		// Each bind returns a new MyBind; as an inner class it reaches this service's connection
		// fields and native methods.
		return new MyBind();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Makes onStart read the settings and start the three threads once per service instance; it
	 * flips to false on the first non-null intent and is never reset.
	 */
	private boolean isStart = true;

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		System.out.println("isstater服务里的标志位:::" + isStart);
		if (intent == null) {
			System.out.println("intent为空");
		} else {
			System.out.println("intent不为空");
		}

		// A null intent leaves the flag true, so a later intent that carries extras can still
		// configure the service.
		if (isStart) {
			if (intent != null) {
				isStart = false;
				sp = getSharedPreferences("config", Context.MODE_PRIVATE);
				// Expects the extras built by startIntent; each port string must parse as an
				// integer, or Integer.parseInt throws NumberFormatException at that point.
				Bundle extras = intent.getExtras();
				cnshost = extras.getString("cnshost");
				cnsport = extras.getString("cnsport");
				cdshost = extras.getString("cdshost");
				cdsport = extras.getString("cdsport");
				umshost = extras.getString("umshost");
				umsport = extras.getString("umsport");
				carid = extras.getString("carid");
				topic = extras.getString("topic");
				platenum = extras.getString("platenum");

				// 获得声音的路径
				soundsPath = Constant.SOUND_PATH;

				// 静默订阅 cns

				// 声明一个订阅类对象
				final SubPara cnsPara = new SubPara();
				// 本机appkey
				cnsPara.car_id = carid;
				// 产品类型
				cnsPara.product_type = MyContants.PRODUCTTYPE;
				// 是否允许会话保持
				cnsPara.clean_session = true;
				// 心跳周期(单位 s)
				cnsPara.keepalive = 40;
				// 是否显示callback回调
				cnsPara.quiet = false;
				// server地址
				cnsPara.server_ip = cnshost;
				// server端口
				cnsPara.server_port = Integer.parseInt(cnsport);
				// 主题(存储一个主题)
				cnsPara.single_topic = topic;
				// 订阅DS服务器(分配声音服务器)
				final SubPara cdsPara = new SubPara();
				// 车辆id
				cdsPara.car_id = carid;
				// 产品类型
				cdsPara.product_type = MyContants.PRODUCTTYPE;
				// 是否允许会话保持
				cdsPara.clean_session = true;
				// 心跳周期
				cdsPara.keepalive = 40;
				// 是否允许显示callback回调
				cdsPara.quiet = false;
				// 声音路径
				cdsPara.file_path = soundsPath;
				// 主题数
				cdsPara.topic_num = 1;
				// 主题
				cdsPara.single_topic = topic;
				// ip
				cdsPara.server_ip = cdshost;
				// 端口号
				cdsPara.server_port = Integer.parseInt(cdsport);

				// 订阅连接cds的线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The loop has no exit: each pass waits one second, calls the native cds
						// subscribe with the same cdsPara, logs its return value and repeats
						// whatever that value is. An interrupt is only printed.
						while (true) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							System.out.println("******************************************************************************");
							int clicon = subObjectDistributeServer(cdsPara);
							System.out.println("上边的链接成功");
							System.out.println("CDS的返回值:::" + clicon);
							System.out.println("是否连接成功");
							System.out.println("不成功****************************************************************************");
						}
					}
				}).start();
				// 订阅
				// 声明一个订阅类对象
				final SubPara umsPara = new SubPara();
				// 本机appkey
				umsPara.car_id = carid;
				// 产品类型
				umsPara.product_type = MyContants.PRODUCTTYPE;
				// 是否允许会话保持
				umsPara.clean_session = true;
				// 心跳周期(单位 s)
				umsPara.keepalive = 40;
				// 是否显示callback回调
				umsPara.quiet = false;
				// server地址
				umsPara.server_ip = umshost;
				// server端口
				umsPara.server_port = Integer.parseInt(umsport);
				// 主题(存储一个主题)
				umsPara.single_topic = topic;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Same retry pattern as the cds thread, but for ums through
						// subObjectLocalCnsOrUms.
						while (true) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							int clicon = subObjectLocalCnsOrUms(umsPara);
							System.out.println("ums的返回值:::" + clicon);
							System.out.println("是否连接成功");
						}
					}
				}).start();
				// 订阅连接cns服务器的线程
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Same retry loop for cns. cnsPara was built first but is started last.
						while (true) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							int clicon = subObjectLocalCnsOrUms(cnsPara);
							System.out.println("cns的返回值:::" + clicon);
							System.out.println("是否连接成功");
						}
					}
				}).start();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class MyBind extends Binder {

		// 主题操作
		public int ChangeTopic(int mode, String topic) {
			// Passes mode and topic straight to the native call and returns its result unchanged.
			int i = subChangeTopic(mode, topic);
			System.out.println("---------------->AddTopic返回值:::" + i);
			return i;
		}

		// 订阅连接cds
		public int ConnectCds(String topic) {

			// Builds a fresh parameter set matching the cds thread's except for the topic, then
			// makes a single native call on the caller's thread instead of looping. If onStart has
			// not run, cdsport is null and Integer.parseInt throws.
			SubPara cdsPara = new SubPara();
			// 车辆id
			cdsPara.car_id = carid;
			// 产品类型
			cdsPara.product_type = MyContants.PRODUCTTYPE;
			// 是否允许会话保持
			cdsPara.clean_session = true;
			// 心跳周期
			cdsPara.keepalive = 40;
			// 是否允许显示callback回调
			cdsPara.quiet = false;
			// 声音路径
			cdsPara.file_path = soundsPath;
			// 主题数
			cdsPara.topic_num = 1;
			// 主题
			cdsPara.single_topic = topic;
			// ip
			cdsPara.server_ip = cdshost;
			// 端口号
			cdsPara.server_port = Integer.parseInt(cdsport);

			System.out.println("******conn方法中的打印");
			int clicon = subObjectDistributeServer(cdsPara);
			System.out.println("conn方法中的打印::::::上边的链接成功");
			System.out.println("conn方法中的打印::::CDS的返回值:::" + clicon);
			return clicon;
		}

	}

	// 本地方法
	// 静默订阅cns
	public native int subObjectConnectServer(SubPara para);

	// 订阅cds连接ds方法
	public native int subObjectDistributeServer(SubPara para);

	// 静默订阅当前cns or ums的连接方法
	public native int subObjectLocalCnsOrUms(SubPara para);

	// 订阅用户管理服务器
	public native int subObjectUserManageServer(SubPara para);

	// 退出订阅cds的方法
	public native int subQuitCds();

	// 主题操作方法
	// p1:操作的方式．p2：主题
	public native int subChangeTopic(int p1, String p2);

	// 退出订阅ums的方法
	public native int cliUnscribe(String topic);

	// 取消订阅
	public native int cliSubDisconnect();

	// 取消订阅
	public native int cliSubDisconnectSoket();

	// 订阅连接
	public native int cliSubConnect(String sub_host, int sub_port,
			float latitude, float longitude) throws IllegalArgumentException;

	// 订阅主题以及连接参数的配置
	public native int cliSubSetBasePara(String local_car_id, int product_type, int server_type, String server_ip, int server_port);

	// 订阅连接基本参数的设置
	public native int cliSubSetMsgPara(String server_ip, boolean server_port,
			int server_type, boolean product_type, String local_car_id);

	// 发送语音的方法
	public native int pubObjectSendAudio(PubFilePara para);

	// 发送上线消息方法
	public native int pubObjectSendOnline(PubOnLinePara para);

	// 发送经纬度
	public native int pubSendLonAndLat(PubLonLatPara para);

	// 发送点赞
	public native int pubSendPraiseNew(PubOnLinePara para);

	// ------------------------------------------------------------------------
	// 回调函数
	// 发送声音
	public void SendCliSounds(String soundPath, String plateNumber,
			String lon, String lat, String phoneType, String brand,
			String image, String sendType, String location, String time,
			String type, String carId) {

		System.out.println("soundPath:" + soundPath);
		System.out.println("plateNumber:" + plateNumber);
		System.out.println("brand:" + brand);
		System.out.println("phoneType:" + phoneType);
		System.out.println("lon:" + lon);
		System.out.println("lat:" + lat);
		System.out.println("头像" + image);
		System.out.println("sendType:::::" + sendType);
		System.out.println("location:::" + location);
		System.out.println("time::::" + time);
		System.out.println("carId:::" + carId);
		Intent intent = new Intent();
		// soundPath is taken as a name under Constant.SOUND_PATH; for example "a.amr" becomes
		// SOUND_PATH + "/a.amr".
		intent.putExtra("soundPath", Constant.SOUND_PATH + "/" + soundPath);
		intent.putExtra("plateNumber", plateNumber);
		intent.putExtra("brand", brand);
		intent.putExtra("phoneType", phoneType);
		// lon and lat must be numeric strings, since Double.parseDouble throws
		// NumberFormatException otherwise and nothing is broadcast.
		intent.putExtra("lon", Double.parseDouble(lon));
		intent.putExtra("lat", Double.parseDouble(lat));
		intent.putExtra("sendType", sendType);
		intent.putExtra("image", image);
		intent.putExtra("location", location);
		intent.putExtra("time", time);
		intent.putExtra("type", type);
		intent.putExtra("carId", carId);
		// action设置成:当前的包名
		intent.setAction(getInstance().getClass().getPackage().getName());
		// 发异步广播
		intent.setPackage(getPackageName());
		// The action is the package name of CoreService's class, com.cymevia.service, and
		// setPackage limits delivery to receivers in this app.
		sendBroadcast(intent);
	}

	// 发送上下线消息
	public void SendOnlineMessage(String lon, String lat, String carID,
			String plateNum, String address, String roleType,
			String channelId, String UporDown, String portraitPath) {

		System.out.println(lon);
		System.out.println(lat);
		System.out.println(carID);
		System.out.println(address);
		System.out.println(roleType);
		System.out.println(UporDown);
		System.out.println(portraitPath);
		System.out.println(channelId);
		System.out.println(plateNum);
		// Unlike SendCliSounds, lon and lat are forwarded as strings without parsing.
		Intent intent = new Intent();
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		intent.putExtra("carID", carID);
		intent.putExtra("address", address);
		intent.putExtra("roleType", roleType);
		intent.putExtra("UporDown", UporDown);
		intent.putExtra("portraitPath", portraitPath);
		intent.putExtra("channelId", channelId);
		intent.putExtra("plateNum", plateNum);

		intent.setAction("cn.cymevia.UporDown");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	// 向好友注册点赞
	public void SendDianZan(String plateNum) {

		System.out.println("点赞的车牌号::" + plateNum);
		// Broadcasts only the plate number, limited to this app's package.
		Intent intent = new Intent();
		intent.putExtra("plateNum", plateNum);
		intent.setAction("cn.cymevia.DianZan");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	// 返回的结构
	public void getJsonResults(String status, String message) {

		System.out.println("状态码::" + status);
		System.out.println("返回结果::" + message);
		// Forwards status and message unchanged as string extras.
		Intent intent = new Intent();
		intent.putExtra("status", status);
		intent.putExtra("message", message);
		intent.setAction("cn.cymevia.weizhang");

		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	// 地图的接口
	public String[] GetCurLocation() {
		// 返回坐标经度和纬度
		String[] coordinateArray = new String[2];
		// Both slots are left null, so callers get an array of length two holding no coordinates.
		return coordinateArray;
	}

	// 获取当前位置经纬度
	public String GetCurLon() {
		String lon;
		// Reads the longitude from the object MyApplication.getBDLocation returns and converts it
		// by concatenation, so 116.4 becomes "116.4".
		double longitude = MyApplication.getBDLocation().getLongitude();// 经度
		System.out.println("longitude:" + longitude);
		lon = longitude + "";
		return lon;
	}

	public String GetCurLat() {
		String lat;
		// Same conversion as GetCurLon, for latitude.
		double latitude = MyApplication.getBDLocation().getLatitude();// 纬度
		System.out.println("latitude:" + latitude);
		lat = latitude + "";

		return lat;
	}

	public String GetSpeed() {
		// Speed and direction are converted to strings by the same concatenation.
		return MyApplication.getBDLocation().getSpeed() + "";
	}

	public String GetDirection() {
		return MyApplication.getBDLocation().getDirection() + "";
	}

	public String GetAddress() {
		return MyApplication.getBDLocation().getAddrStr();
	}

	// 手机的状态接口
	public static int state;

	/**
	 * state is static, so every CoreService instance, including the one from getInstance, reads
	 * and writes the same value.
	 */
	public void setState(int i) {
		state = i;
	}

	// 获取打电话的状态
	public int getState() {
		return state;
	}

	// 获取当前的状态
	public String GetZhuangTai() {

		// Always returns "1", whatever the service's state or connection results.
		return "1";
	}

	public void SendLonLatMessage(String lon, String lat, String car_id,
			String car_plate, String js_role_type) {

		System.out.println("**********发送经纬度参数Android回调--开始************");
		System.out.println("经度::" + lon);
		System.out.println("纬度::" + lat);
		System.out.println("car_id::" + car_id);
		System.out.println("车牌号::" + car_plate);
		System.out.println("角色类型::" + js_role_type);
		System.out.println("**********发送经纬度参数Android回调---结束************");
		// car_id, js_role_type and car_plate go out under the keys carID, roleType and plateNum,
		// the same key names SendOnlineMessage uses.
		Intent intent = new Intent();
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		intent.putExtra("carID", car_id);
		intent.putExtra("roleType", js_role_type);
		intent.putExtra("plateNum", car_plate);

		intent.setAction("cn.cymevia.COORDINATE");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}

/*
 * Coordinates three audio sources: the service player (servicePlay, set from outside), the user
 * voice player (userPlay) and the speech synthesizer for traffic text (kedaPlay). Four broadcast
 * receivers registered in the constructor react to traffic text, user clips, channel voice
 * messages and play-control commands; when one interrupts servicePlay it records AppPause in
 * ManagerPauseState. The end listeners of userPlay and the synthesizer resume servicePlay only
 * when it is paused and the pause was not UserPause, so an explicit user pause survives
 * interruptions. destory unregisters the receivers.
 */
package com.cymevia.dtts.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.cymevia.dtts.adapter.ListSoundAdapter;
import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.model.Weather_LuKuang;
import com.cymevia.dtts.service.PlayService;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.KeDaXunFeiPlayer;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Player;
import com.cymevia.dtts.view.PlayLayout;

public class PlayManager {
	private static PlayManager playManager;
	private Context context;
	private KeDaXunFeiPlayerReciver keDaXunFeiPlayerReciver;
	private FuWuJieShouReciver fuWuJieShouReciver;

	private UserBroadCastReciver userBroadCastReciver;
	/**
	 * Static, but created in the constructor, so it is null until getInstance has run once.
	 */
	private static Player userPlay;

	public Player getServicePlay() {
		return servicePlay;
	}

	public Player getUserPlay() {
		return userPlay;
	}

	/**
	 * Installs the end listener that resets the adapter's time to 0 and refreshes it, then resumes
	 * servicePlay if it is paused by the app rather than the user.
	 */
	public void setUserPlay(final ListSoundAdapter adapter) {
		userPlay.setonFinishListener(new Player.onFinishListener() {

			@Override
			public void end() {
				adapter.setTime(0);
				adapter.notifyDataSetChanged();
				LogUtil.ZPL("监听到了用户语音数据播放结束了:::");
				if (servicePlay != null && servicePlay.getPlayState() == Player.playpause) {
					// UserPause is set by ServiceBroadCast case 2, so a user's pause is never
					// undone here.
					if (ManagerPauseState != UserPause) {
						LogUtil.ZPL("继续播放");
						servicePlay.play();
					} else {
						LogUtil.ZPL("ManagerPauseState != UserPause");
					}
				}

			}
		});
	}

	private Player servicePlay;
	private KeDaXunFeiPlayer kedaPlay;
	private ServiceBroadCast serviceBroadCastReciver;
	private SharedPreferences sp;

	/**
	 * Starts as UserPause, so nothing auto-resumes until an interruption sets AppPause.
	 */
	private int ManagerPauseState = UserPause;
	public static int UserPause = 101;
	public static int AppPause = 102;

	private PlayManager(Context context) {
		this.context = context;
		kedaPlay = new KeDaXunFeiPlayer(context);
		userPlay = new Player();
		// Only onEnd acts: when speech ends it resumes servicePlay under the same AppPause rule as
		// the user player.
		this.kedaPlay.setSynthesizerPlayerListener(new SynthesizerPlayerListener() {
			@Override
			public void onPlayBegin() {
			}

			@Override
			public void onPlayPaused() {
			}

			@Override
			public void onPlayResumed() {
			}

			@Override
			public void onPlayPercent(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onEnd(SpeechError arg0) {
				LogUtil.ZPL("监听到了路况广播的数据播放结束了:::");
				if (servicePlay != null && servicePlay.getPlayState() == Player.playpause) {
					if (ManagerPauseState != UserPause) {
						servicePlay.play();
					}
				}
			}

			@Override
			public void onBufferPercent(int arg0, int arg1, int arg2) {
			}
		});
		// Same "spname" file LiaoTianManager reads USERID from; here YUYINSHEZHI is read.
		sp = this.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		serviceBroadCastReciver = new ServiceBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayLayout.playServiceBroadCast);
		// Each receiver registered here is unregistered in destory; a new receiver needs a
		// matching line there.
		this.context.registerReceiver(serviceBroadCastReciver, filter);

		keDaXunFeiPlayerReciver = new KeDaXunFeiPlayerReciver();
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("cn.cymevia.LuKuangMessagBroadCaset");
		context.registerReceiver(keDaXunFeiPlayerReciver, filter_dynamic);


		userBroadCastReciver = new UserBroadCastReciver();
		IntentFilter userfilter = new IntentFilter();
		userfilter.addAction(ListSoundAdapter.userPlayBroadCast);
		context.registerReceiver(userBroadCastReciver, userfilter);


		fuWuJieShouReciver = new FuWuJieShouReciver();
		IntentFilter filter_comment = new IntentFilter();
		filter_comment.addAction(Constant.SendCliSoundsBroadcast);
		context.registerReceiver(fuWuJieShouReciver, filter_comment);

	}

	/**
	 * Lazy, unsynchronized singleton; the first Context is kept for all registrations and later
	 * ones are ignored.
	 */
	public static PlayManager getInstance(Context context) {
		if (playManager == null) {
			playManager = new PlayManager(context);
		}
		return playManager;
	}

	/**
	 * ServiceBroadCast's pause and play commands use this without a null check, so it must be set
	 * before those arrive.
	 */
	public void setServicePlay(Player servicePlay) {
		this.servicePlay = servicePlay;
	}

	/**
	 * Replaces the synthesizer and attaches the same resume-on-end listener the constructor
	 * installs.
	 */
	public void setKedaPlay(KeDaXunFeiPlayer kedaPlay) {
		this.kedaPlay = kedaPlay;
		this.kedaPlay.setSynthesizerPlayerListener(new SynthesizerPlayerListener() {

			@Override
			public void onPlayBegin() {
			}

			@Override
			public void onPlayPaused() {
			}

			@Override
			public void onPlayResumed() {
			}

			@Override
			public void onPlayPercent(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onEnd(SpeechError arg0) {
				LogUtil.ZPL("监听到了路况广播的数据播放结束了:::");
				if (servicePlay != null && servicePlay.getPlayState() == Player.playpause) {
					if (ManagerPauseState != UserPause) {
						servicePlay.play();
					}
				}

			}

			@Override
			public void onBufferPercent(int arg0, int arg1, int arg2) {

			}
		});
	}


	/**
	 * Serves both next and previous commands: pauses a playing user clip and a PLAYING
	 * synthesizer, then asks PlayService for the next item.
	 */
	private void setNextAndPres(String message) {
		if (userPlay != null && userPlay.getPlayState() == Player.isplaying) {
			userPlay.pause();
		}
		if (kedaPlay != null) {
			SynthesizerPlayer player = kedaPlay.getPlayer();
			switch (player.getState()) {

			case PLAYING:
				player.pause();
				break;

			}
		}
		PlayService.getInstance().playNext();
	}


	/**
	 * Unregisters all four receivers; playManager is not cleared, so getInstance afterwards
	 * returns this instance without receivers.
	 */
	public void destory() {
		this.context.unregisterReceiver(serviceBroadCastReciver);
		this.context.unregisterReceiver(userBroadCastReciver);
		this.context.unregisterReceiver(keDaXunFeiPlayerReciver);
		this.context.unregisterReceiver(fuWuJieShouReciver);
	}

	public class KeDaXunFeiPlayerReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle vbundle = intent.getExtras();
			// Expects a Serializable WLmessage under "message"; an empty traffic string is
			// ignored.
			Weather_LuKuang.WLmessage message = (Weather_LuKuang.WLmessage) vbundle.getSerializable("message");
			LogUtil.ZPL("playManager里的路况广播数据:::" + message.getTraffic());
			String traffic = message.getTraffic();
			if (TextUtils.isEmpty(traffic)) {
				return;
			}

			// Service playing: pause it, mark AppPause and speak. User clip playing: the traffic
			// text is dropped. Otherwise: speak at once.
			if (servicePlay != null && servicePlay.getPlayState() == Player.isplaying) {
				servicePlay.pause();
				ManagerPauseState = AppPause;
				kedaPlay.setPath(traffic);
			}

			else if (userPlay != null && userPlay.getPlayState() == Player.isplaying) {
			} else {
				kedaPlay.setPath(traffic);
			}
		}
	}


	public class UserBroadCastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle vbundle = intent.getExtras();
			String message = vbundle.getString("message");

			if (servicePlay != null && servicePlay.getPlayState() == Player.isplaying) {
				servicePlay.pause();
				ManagerPauseState = AppPause;
			}
			if (kedaPlay != null) {
				SynthesizerPlayer player = kedaPlay.getPlayer();
				switch (player.getState()) {

				case PLAYING:
					player.pause();
					break;

				}
			}

			// Paths starting with qichediantai are prefixed with the audio host; full URLs pass
			// unchanged.
			if (message.startsWith("qichediantai")) {
				message = "http://audio.carradio.example/" + message;
			}
			userPlay.playUrl(message);

		}
	}

	public class ServiceBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle vBundle = intent.getExtras();
			// 0 and 1 both go through setNextAndPres; 2 is a user pause; 3 resumes a paused
			// servicePlay or otherwise starts the next item.
			int state = vBundle.getInt(PlayLayout.ServiceBroadCastState);
			String message = vBundle.getString("message");
			LogUtil.ZPL("message::" + message);
			switch (state) {

			case 0:

				LogUtil.ZPL("播放下一首");
				setNextAndPres(message);

				break;

			case 1:

				LogUtil.ZPL("播放上一首");

				setNextAndPres(message);

				break;

			case 2:
				LogUtil.ZPL("播放暂停");
				servicePlay.pause();
				// Recorded as the user's pause so the end listeners do not resume playback.
				ManagerPauseState = UserPause;

				break;

			case 3:
				LogUtil.ZPL("开始播放");
				if (servicePlay.getPlayState() == Player.playpause) {
					servicePlay.play();
				} else {
					setNextAndPres(null);
				}
				break;
			}
		}
	}

	public class FuWuJieShouReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			GetPubMessage pubMessage = (GetPubMessage) intent.getSerializableExtra("PubMessage");
			// Only trans_mode "1" messages play, and only while YUYINSHEZHI is true or unset
			// (default true).
			if (pubMessage.getTrans_mode().equals("1") && sp.getBoolean("YUYINSHEZHI", true)) {

				String message = pubMessage.getFilePath();

				if (servicePlay != null && servicePlay.getPlayState() == Player.isplaying) {
					LogUtil.ZPL("这个是接收到了频道的语音让后服务的play就暂停了");
					servicePlay.pause();
					LogUtil.ZPL("servicePlay.getPlayState():::" + servicePlay.getPlayState());
					ManagerPauseState = AppPause;

				}
				if (kedaPlay != null) {
					SynthesizerPlayer player = kedaPlay.getPlayer();
					switch (player.getState()) {

					case PLAYING:
						player.pause();
						break;

					}
				}
				if (message.startsWith("qichediantai")) {
					// Channel voice paths use a different host from user clips.
					message = "http://testsound.voiceapp.example/" + message;
				}
				userPlay.playUrl(message);

			}
		}
	}

}

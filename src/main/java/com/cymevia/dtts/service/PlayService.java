/*
 * Owns one Player and keeps it playing by asking a radio API for the next item whenever playback
 * finishes or playNext is called. onCreate builds the player, attaches the finish listener, stores
 * the static instance and hands the player to PlayManager. Each successful response is stored,
 * broadcast and then played.
 */
package com.cymevia.dtts.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.manage.PlayManager;
import com.cymevia.dtts.model.MusicMessage;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Player;

import org.apache.http.Header;

public class PlayService extends Service {
	private Player player;
	private static PlayService playService;

	public static PlayService getInstance() {
		return playService;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.ZPL("PlayService:::onBind");
		return null;
	}

	// 音乐播放完成监听事件
	private Player.onFinishListener onFinishListener = new Player.onFinishListener() {
		@Override
		public void end() {
			loadJieMu(0);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		player = new Player();
		// 给播放器添加播放完毕监听器
		player.setonFinishListener(onFinishListener);
		playService = this;
		LogUtil.ZPL("播放服务开启");
		PlayManager.getInstance(this).setServicePlay(player);
	}

	public void playNext() {
		LogUtil.ZPL("播放下一首");
		loadJieMu(0);
	}

	public Player getPlayer() {
		return player;
	}


	/**
	 * Does nothing offline, and a failure only logs, so either case stops the chain until playNext
	 * is called. The user id comes from preferences and falls back to LianjieBianLiang.id when
	 * empty.
	 */
	private void loadJieMu(final int mark) {
		if (HttpUtils.isNetworkConnected(this)) {
			SharedPreferences sp = getSharedPreferences("spname", MODE_PRIVATE);
			String userId = sp.getString("USERID", "");
			if (TextUtils.isEmpty(userId)) {
				userId = LianjieBianLiang.id;
			}

			HttpUtils.get("http://api.radio.example/apiradio/ar/getNext" + "?channelID=" + LianjieBianLiang.channelId + "&userID=" + userId + "&speed=" + MyApplication.getBDLocation().getSpeed(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					LogUtil.ZPLIntentFauil(statusCode, responseString);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					paseJson(responseString, mark);
				}

			});

		}

	}

	private void paseJson(String responseString, int mark) {
		LogUtil.ZPL("歌曲信息::"+responseString);
		Gson gson = new Gson();
		MusicMessage musicMessage = gson.fromJson(responseString, MusicMessage.class);
		// A response without obj or without a material URL returns before playing, which also ends
		// the chain.
		if (musicMessage.getObj() == null) {
			return;
		}

		if (TextUtils.isEmpty(musicMessage.getObj().getMaterialUrl())) {
			return;
		}
		// Stored statically before the broadcast so other code can read the current item.
		LianjieBianLiang.musicMessage = musicMessage;
		Intent intent = new Intent();
		intent.putExtra("message", musicMessage.getObj());
		intent.setAction("cn.cymevia.PlayMessageBroadcast");
		sendBroadcast(intent);
		player.playUrl("http://audio.radio.example/" + musicMessage.getObj().getMaterialUrl());

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the player so audio does not outlive the service.
		player.stop();

	}

}

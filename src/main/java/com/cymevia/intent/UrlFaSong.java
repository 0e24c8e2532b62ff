/*
 * Posts the probe's encoded track to a traffic service. If the XML reply carries a description, it
 * broadcasts that text and speaks it aloud. sendPoints builds the form, encodes the location
 * through LocationUitls and hands the request to xUtils, whose callback runs later. On success the
 * reply is parsed with XMLjjiexi, and a non-empty description is sent as a broadcast with action
 * cn.cymevia.LUKUANG and extra desption, then passed to an iFlytek synthesizer. synbgListener ties
 * speech to the injected Player, lowering it when playback begins and restoring it at the end.
 */
package com.cymevia.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cymevia.dtts.location.LocationUitls;
import com.cymevia.dtts.location.ProbeModel;
import com.cymevia.util.MyContants;
import com.cymevia.dtts.utils.Player;
import com.cymevia.util.XMLjjiexi;

import org.dom4j.DocumentException;

/**
 * 路况发送上去,之后接受的返回值来源
 */
public class UrlFaSong {
	private Context ctx;
	private ProbeModel probe;
	private String license;
	private Integer cityCode;
	/**
	 * Player that the synthesizer listener turns down and back up; when it is null, speech plays
	 * without touching it.
	 */
	private Player player;

	public UrlFaSong(Context ctx, ProbeModel probe, String license,
			Integer cityCode, Player player) {
		this.ctx = ctx;
		this.probe = probe;
		this.license = license;
		this.cityCode = cityCode;
		this.player = player;
	}

	/**
	 * Returns at once and the result arrives in the callbacks below; buildUgcLocationString gives
	 * null on any error, and that value is added as the location parameter as is.
	 */
	public void sendPoints() {
		System.out.println("运行到这里了");
		String locationNew = LocationUitls
				.buildUgcLocationString(probe);
		System.out.println("编码的格式:::" + locationNew);
		RequestParams params = new RequestParams();
		params.addBodyParameter("app_key", MyContants.app_key);
		params.addBodyParameter("license", license);
		params.addBodyParameter("cityid", "" + cityCode);
		params.addBodyParameter("location", locationNew);
		params.addBodyParameter("text", "0");
		params.addBodyParameter("event", "0");
		params.addBodyParameter("graphic", "0");
		params.addBodyParameter("triptips", "1");

		params.addBodyParameter("graphic_size", "1");
		params.addBodyParameter("graphic_type", "1");
		params.addBodyParameter("location_type", "2");
		params.addBodyParameter("format", "xml");
		String url = "http://cloud.palmgo.cn/tc/traffic/onRoadSecretary.service";
		// Uses a 10000 ms timeout for this request.
		HttpUtils http = new HttpUtils(10000);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("获得的结果:::" + responseInfo.result);
						XMLjjiexi xmLjjiexi = new XMLjjiexi(responseInfo.result);
						try {
							// A parse error is only printed; the description is still read below.
							xmLjjiexi.paseXML();
						} catch (DocumentException e) {
							e.printStackTrace();
						}
						String desption = xmLjjiexi.getDesption();
						// Null and empty both mean no news, so nothing is broadcast or spoken.
						if (TextUtils.isEmpty(desption)) {
							System.out.println("获得的数据为空");
						} else {
							System.out.println("获得的数据不为空");
							// 发送路况广播
							Intent intent = new Intent();
							intent.putExtra("desption", desption);
							intent.setAction("cn.cymevia.LUKUANG");
							ctx.sendBroadcast(intent);
							// 语音播报路况
							SynthesizerPlayer player = SynthesizerPlayer
									.createSynthesizerPlayer(
											ctx,
											MyContants.YuYinAPPID);

							// This local player shadows the field, so the listener below still
							// works on the injected Player and not on this synthesizer.
							player.setVoiceName("vivixiaoyan");
							player.playText(desption, "ent=vivi21,bft=5",
									synbgListener);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("联网出错了:::"
								+ error.getExceptionCode() + "::" + msg);
					}
				});
	}

	/**
	 * 合成监听器
	 */
	SynthesizerPlayerListener synbgListener = new SynthesizerPlayerListener() {
		@Override
		public void onBufferPercent(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onEnd(SpeechError err) {

			// err is not checked, so the volume is restored whether or not the speech failed.
			if (player != null) {
				// 语音结束后,声音恢复
				player.setHight();
			}
		}

		@Override
		public void onPlayBegin() {
			if (player != null) {
				// 开始播报时降低声音
				player.setVoicelow();
			}
		}

		@Override
		public void onPlayPaused() {
		}

		@Override
		public void onPlayPercent(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onPlayResumed() {
		}
	};

}

/*
 * A push-to-talk button. Pressing it shows a recording dialog, mutes the music stream and starts
 * the RecordSound given through setAudioRecord, while a background thread counts the elapsed time.
 * Releasing it stops the recorder and either discards a take shorter than one second or passes the
 * file path and whole seconds to the CanPubYuYinListen, while a cancel gesture always discards.
 * recordState is shared by the touch handler and the timer thread, and a Handler animates two rows
 * of four indicator images while the dialog is up.
 */
package com.cymevia.dtts.record;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevia.dtts.R;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordButton extends Button{

	
	/**录音器*/
	private RecordSound mAudioRecorder;
	/** 录音完成后发送的监听 */
	private CanPubYuYinListen pubYuYinListen;
	/**音频文件保存地址*/
	private String soundPath;
	/**直播录音的显示的dialog*/
	private AlertDialog dialog;

	
	private Thread mRecordThread;

	private Context mContext;
	private Dialog mRecordDialog;
	
	private AudioManager audioManager;  
	private int currentVolume;
	
	private TextView dialogTextView;
	private ImageView dialogImg;
	/**是否录音权限*/
	private boolean is_luyin_quanxian;
	private static final int RECORD_ON = 1;
	private static final int RECORD_OFF = 0;
	private static final int MIN_RECORD_TIME = 1; // 最小录音时间，单位秒
	/**录音结束监听*/
	private RecordListener listener;

	/**
	 * Stays RECORD_ON from the press until release or cancel; the timer loop polls it to know when
	 * to stop.
	 */
	public int recordState = RECORD_OFF; // 录音状态 

	private float recodeTime = 0.0f; // 录音实际时长，用于判断是否小于最短录制时间
	private double voiceValue = 0.0; // 录音的音量大小
	/**
	 * Indexes into the four-image rows: the image at nowpoint is highlighted and the one at
	 * lastpoint is reset, and the two stay one step apart modulo 4.
	 */
	private int lastpoint=0, nowpoint=1;
 
	private List<ImageView> list = new ArrayList<ImageView>();
	private List<ImageView> list2 = new ArrayList<ImageView>();

	/**
	 * Each message 33 moves the highlight one step and schedules the next message in 500 ms, so
	 * the loop runs until removeMessages(33). For example, the pair (0,1) goes to (1,2), then
	 * (2,3), then (3,0), then back to (0,1).
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			list.get(lastpoint).setBackgroundResource(R.drawable.duan);
			list.get(nowpoint).setBackgroundResource(R.drawable.chang);
			list2.get(lastpoint).setBackgroundResource(R.drawable.duan);
			list2.get(nowpoint).setBackgroundResource(R.drawable.chang);
			lastpoint = (lastpoint + 1) % 4;
			nowpoint = (nowpoint + 1) % 4;
			handler.sendEmptyMessageDelayed(33, 500);
		}

	};


	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecordButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		audioManager =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
		// The volume is captured once, at construction, and every release or cancel restores the
		// music stream to this value rather than to the volume at press time.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setAudioRecord(RecordSound record) {
		this.mAudioRecorder = record;
	}

	public void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	/**
	 * 录音显示的dialog
	 */
	private void showVoiceDialog() {
		// Views are looked up and the lists filled only on the first show, so each list keeps
		// exactly four images across takes. list2 holds its images in the reverse order of their
		// ids.
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);
			mRecordDialog.setContentView(R.layout.dialog_record);

			dialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
			dialogTextView = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
			ImageView iv5 = (ImageView) mRecordDialog.findViewById(R.id.iv5);
			ImageView iv6 = (ImageView) mRecordDialog.findViewById(R.id.iv6);
			ImageView iv7 = (ImageView) mRecordDialog.findViewById(R.id.iv7);
			ImageView iv8 = (ImageView) mRecordDialog.findViewById(R.id.iv8);

			ImageView iv1 = (ImageView) mRecordDialog.findViewById(R.id.iv1);
			ImageView iv2 = (ImageView) mRecordDialog.findViewById(R.id.iv2);
			ImageView iv3 = (ImageView) mRecordDialog.findViewById(R.id.iv3);
			ImageView iv4 = (ImageView) mRecordDialog.findViewById(R.id.iv4);

			list.add(iv5);
			list.add(iv6);
			list.add(iv7);
			list.add(iv8);

			list2.add(iv4);
			list2.add(iv3);
			list2.add(iv2);
			list2.add(iv1);
		}
		dialogImg.setImageResource(R.drawable.yuyin2);
		dialogTextView.setTextSize(14);
		// Starts the indicator loop on each show; removeMessages(33) on release or cancel stops
		// it.
		handler.sendEmptyMessageDelayed(33, 500);

		mRecordDialog.show();
	}

	/**
	 * 录音过短时的toast
	 * @param toastText
	 */
	private void showWarnToast(String toastText) {
		Toast toast = new Toast(mContext);
		LayoutInflater inflate = LayoutInflater.from(mContext);
		View warnView = inflate.inflate(R.layout.toast_warn, null);
		toast.setView(warnView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * 开启录音计时线程
	 */
	private void callRecordTimeThread() {

		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}


	private Runnable recordThread = new Runnable() {

		@Override
		public void run() {
			recodeTime = 0.0f;
			// Adds 0.15 s every 150 ms, so reaching MIN_RECORD_TIME takes seven steps (1.05 s);
			// the total is approximate because sleep timing is not exact.
			while (recordState == RECORD_ON) {
				try {
					Thread.sleep(150);
					recodeTime += 0.15;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setDialogImage();
		}
	};

	private void setDialogImage() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.ZPL("ACTION_DOWN");
			// The music stream is silenced while recording and restored from currentVolume on
			// release or cancel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);  
			
			// A press while a take is running is ignored. Without a recorder the dialog shows, but
			// no take starts.
			if (recordState != RECORD_ON) {

				showVoiceDialog();
				if (mAudioRecorder != null) {
					// Each take gets a new file under Constant.SOUND_PATH, named by the current
					// time in milliseconds.
					soundPath = Constant.SOUND_PATH +"/"+System.currentTimeMillis() + ".amr";
					mAudioRecorder.ready(soundPath);
					// The state goes ON before the timer thread starts, so the thread's loop
					// condition is already true when it begins.
					recordState = RECORD_ON;
					mAudioRecorder.start();
					callRecordTimeThread();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.ZPL("ACTION_UP");
			// 恢复音量
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);  
			if (recordState == RECORD_ON) {
				recordState = RECORD_OFF;
				if (mRecordDialog.isShowing()) {
					handler.removeMessages(33);
					mRecordDialog.dismiss();
				}
				try {
					// stop() throws when the recorder never actually started or stopped right after
					// starting; it is caught so the cleanup still runs.
					mAudioRecorder.stop();
				} catch (RuntimeException e) {
					System.out.println("录音抛出异常");
					e.printStackTrace();
				}
				// The interrupt cuts the current 150 ms sleep short, and because recordState is
				// already OFF the loop then exits.
				mRecordThread.interrupt();
				voiceValue = 0.0;

			
				// 小于最小录音时间，放弃发射
				if (recodeTime < MIN_RECORD_TIME) {
					showWarnToast("时间太短  录音失败");
					mAudioRecorder.deleteOldFile();
				} else {
					// 语音文件不能太小，否则将不能正常播放
					if (mAudioRecorder.checkData() > 100) {
					LogUtil.ZPL("开始发送音频");
					pubYuYinListen.pub(soundPath, (int) recodeTime);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			LogUtil.ZPL("ACTION_CANCEL");
			// 恢复音量
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);  
			if (recordState == RECORD_ON) {
				LogUtil.ZPL("RECORD_ON");
				recordState = RECORD_OFF;
				if (mRecordDialog.isShowing()) {
					handler.removeMessages(33);
					mRecordDialog.dismiss();
					LogUtil.ZPL("dismiss");
				}
				try {
					mAudioRecorder.stop();
				} catch (IllegalStateException e) {
					LogUtil.ZPL("没有权限");
					e.printStackTrace();
				}
				mRecordThread.interrupt();
				// A cancelled take is always discarded with the short-recording warning, whatever
				// its length.
				showWarnToast("时间太短  录音失败");
				mAudioRecorder.deleteOldFile();
			}
			break;
		default:
			break;
		}
		// Returning true without calling super consumes every touch, so Button's own press and
		// click handling never runs.
		return true;
	}
	/**
	 * 录音吐出去的一个接口
	 */
	public interface RecordListener {
		void recordEnd();
	}

	public void setCanPubYuYinListen(CanPubYuYinListen pubYuYinListen) {
		this.pubYuYinListen = pubYuYinListen;
	}

	public interface CanPubYuYinListen {
		/**
		 * addr is the recorded file path and recordTime is the length in whole seconds.
		 */
		void pub(String addr,int recordTime);
	}
	public Latest.ListMessage getMessage() {
		return message;
	}

	public void setMessage(Latest.ListMessage message) {
		this.message = message;
	}

	private Latest.ListMessage message;
	/**
	 * 发送到的自定义音频
	 */
	@SuppressWarnings("static-access")
	private void sendToServer() {
		PubFilePara para = new PubFilePara();
		para.server_ip = LianjieBianLiang.subIp;
		para.server_port = LianjieBianLiang.subPort;
		para.channel_id = message.getChannelID();
		para.topic = message.getChannelTopic();
		para.id = LianjieBianLiang.id;
		para.file_path = soundPath;
		para.audio_play_time =(int) recodeTime;
		int i = Connect.getInstance().pubObjectSendMsg(para);
		if(i==0){
			LogUtil.ZPL("发送成功");
		}
	}
}

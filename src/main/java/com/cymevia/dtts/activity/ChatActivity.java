/*
 * Chat screen for one conversation, chosen by the "userid" extra, that sends text or recorded
 * voice messages and shows incoming ones. To send, it publishes a PubFilePara through Connect,
 * saves the message with EmessageDbDao, appends an EMessage to the LiaoTianManager conversation
 * and refreshes the adapter. Incoming messages arrive as an ordered broadcast that this screen
 * consumes; the receiver is registered in onCreate and unregistered in onDestroy. The static
 * activityInstance refers to the live screen from setUpView until onDestroy, and isend records
 * whether the list is at its end, so new messages scroll the list only in that case.
 */
package com.cymevia.dtts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListContanctLiaoTianMessage;
import com.cymevia.dtts.db.EmessageDbDao;
import com.cymevia.dtts.manage.LiaoTianManager;
import com.cymevia.dtts.model.EMConversation;
import com.cymevia.dtts.model.EMessage;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.record.AudioRecorder;
import com.cymevia.dtts.record.RecordButton;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.service.PlayService;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class ChatActivity extends BasefragmentActivity implements View.OnClickListener{
	/**
	 * Holds the open chat screen from setUpView until onDestroy clears it.
	 */
	public static ChatActivity activityInstance=null;
	private ListView listView;
	private TextView tv_platenum;
	private ImageButton ib_fasong;
	private ImageButton ib_qiehuan;
	private RecordButton ib_yuyin;
	private ImageButton ib_qiehuan_second,ib_fanhui;
	private EditText et_messgae;
	private ListContanctLiaoTianMessage adapter;
	private String TouxiangUrl;
	/**
	 * Looked up by userId in setUpView; its contact supplies the topic for every publish.
	 */
	private EMConversation conversation;
	private String userId;
	private String platenum;
	private InputMethodManager manager;
	private NewMessageBroadcastReceiver reciver;
	/**
	 * True while the last row is visible; it starts true, so the first incoming message scrolls
	 * down.
	 */
	private boolean isend=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initview();
		setUpView();
		initBroadCast();
		PlayService.getInstance().getPlayer().stopNotRelease();
	}
	/**
	 * Accepts the private-message broadcast only from senders holding Constant.MessagePermission,
	 * at priority 5. The priority matters because the receiver aborts the ordered broadcast, so
	 * lower-priority receivers never see it.
	 */
	private void initBroadCast() {
		reciver=new NewMessageBroadcastReceiver();
		IntentFilter intentfilter=new  IntentFilter();
		intentfilter.addAction("cn.cymevia.sendsiLiaobroadcast");
		intentfilter.setPriority(5);
		registerReceiver(reciver, intentfilter, Constant.MessagePermission, null);
	}
	private void initview() {
		tv_platenum=(TextView) findViewById(R.id.title);
		listView=(ListView) findViewById(R.id.listview);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				  
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					  // isend is true whenever the last item is in the visible range, e.g. first
					  // 10 + visible 8 == total 18.
					  if(firstVisibleItem+visibleItemCount==totalItemCount){
						  isend=true;
					  }else{
						  isend=false;
					  }
			}
		});
		
		et_messgae=(EditText) findViewById(R.id.et_messgae);
		ib_fasong=(ImageButton) findViewById(R.id.ib_fasong);
		ib_qiehuan=(ImageButton) findViewById(R.id.ib_qiehuan);
		ib_yuyin=(RecordButton) findViewById(R.id.ib_yuyin);
		ib_qiehuan_second=(ImageButton) findViewById(R.id.ib_qiehuan_second);
		ib_fanhui=(ImageButton) findViewById(R.id.ib_fanhui);
		
		ib_qiehuan_second.setOnClickListener(this);
		ib_fanhui.setOnClickListener(this);
		ib_qiehuan.setOnClickListener(this);
		ib_fasong.setOnClickListener(this);
		// The record button gets an AudioRecorder and, when a clip is finished, calls pub with the
		// file path and its duration.
		ib_yuyin.setAudioRecord(new AudioRecorder());
		ib_yuyin.setCanPubYuYinListen(new RecordButton.CanPubYuYinListen() {
			
			@Override
			public void pub(String soundPath, int time) {
				PubFilePara para=new PubFilePara();
				para.server_ip=LianjieBianLiang.subIp;
				para.server_port=LianjieBianLiang.subPort;
				para.id=LianjieBianLiang.id;
				para.topic=conversation.getContanct().getPersonTopic();
				// The user name is the part of the saved auto-login string before the first "#".
				para.user_name=getSharedPreferences("spname", MODE_PRIVATE).getString("ZIDONGDENGLUMESSAGE", "").split("#")[0];
				// Voice uses trans_mode 1 with file_path and audio_play_time; pubTxtMessage sets
				// the same fields but uses mode 2 and message instead.
				para.trans_mode=1;
				para.user_type=1;
				para.file_path=soundPath;
				para.toUserID=userId;
				para.audio_play_time=time;
				Connect.getInstance().pubObjectSendMsg(para);
				
				// 保存数据  
				EmessageDbDao.getInstance(getApplicationContext()).saveLiaotianMessage(userId, soundPath, "ddd", "voice", 0, time+"");
				//刷新界面
				EMConversation  con=LiaoTianManager.getInstance(getApplicationContext()).getEMConversationByUserId(userId);
				// Both the database row and the in-memory conversation are updated; refresh then
				// redraws the list and jumps it to the last row.
				EMessage  msg=new EMessage();
				msg.setJiaoHu(0);
				msg.setMessageType("voice");
				msg.setBody(soundPath);
				msg.setVoicetime(time+"");
				msg.setTime(System.currentTimeMillis());
				con.getMessages().add(msg);
				adapter.refresh();
				listView.setSelection(listView.getCount()-1);
				LogUtil.ZPL("聊天页面刷新");
			}
		});
	}
	
	
	/**
	 * Must run after initview, because it fills tv_platenum and listView. The conversation is used
	 * at once to log its size, so LiaoTianManager must already hold one for userId.
	 */
	private void setUpView(){
		activityInstance=this;
		manager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		userId=getIntent().getStringExtra("userid");
		platenum=getIntent().getStringExtra("platenum");
		tv_platenum.setText(platenum);
		conversation=LiaoTianManager.getInstance(this).getConversations().get(userId);
		LogUtil.ZPL("获取的消息的数量为:::"+conversation.getMessages().size());
		adapter=new ListContanctLiaoTianMessage(userId,this);
		listView.setAdapter(adapter);
		// Opens scrolled to the newest message.
		listView.setSelection(listView.getCount()-1);
		
	}
	
	@Override  //手机上的返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back resets the unread count in both the database and the in-memory conversation before
		// closing; the ib_fanhui button does the same.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			EmessageDbDao.getInstance(this).setUnreadCountByUserId(userId, 0);
			LiaoTianManager.getInstance(this).getEMConversationByUserId(userId).clearUnreadMsgCount();
			finish();
			return  true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance=null;
		unregisterReceiver(reciver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Voice mode hides the text field and send button, shows the record button and the switch
		// back to text, and closes the keyboard.
		case R.id.ib_qiehuan:  //语音
			ib_fasong.setVisibility(View.INVISIBLE);
			et_messgae.setVisibility(View.GONE);
			ib_yuyin.setVisibility(View.VISIBLE);
			ib_qiehuan_second.setVisibility(View.VISIBLE);
			ib_qiehuan.setVisibility(View.GONE);
			hideSoft();
			break;
		case R.id.ib_qiehuan_second:  //文字
			ib_fasong.setVisibility(View.VISIBLE);
			et_messgae.setVisibility(View.VISIBLE);
			ib_yuyin.setVisibility(View.GONE);
			ib_qiehuan_second.setVisibility(View.GONE);
			ib_qiehuan.setVisibility(View.VISIBLE);
			break;
		case R.id.ib_fasong:
			pubTxtMessage();
			break;
		case R.id.ib_fanhui:
			EmessageDbDao.getInstance(this).setUnreadCountByUserId(userId, 0);
			LiaoTianManager.getInstance(this).getEMConversationByUserId(userId).clearUnreadMsgCount();
			finish();
			break;
		default:
			break;
		}
	}
	
	private void hideSoft() {
		manager.hideSoftInputFromWindow(et_messgae.getWindowToken(), 0);
	}

	private void pubTxtMessage() {
		// Empty or whitespace-only input is ignored. Otherwise the field is cleared and the text
		// goes through the same publish, save and append steps as a voice clip, with voicetime
		// left unset and "0" stored for duration.
		String message=et_messgae.getText().toString().trim();
		if(TextUtils.isEmpty(message)){
			return ;
		}else{
			//发送文字信息
			et_messgae.setText("");
			PubFilePara para=new PubFilePara();
			para.server_ip=LianjieBianLiang.subIp;
			para.server_port=LianjieBianLiang.subPort;
			para.id=LianjieBianLiang.id;
			para.topic=conversation.getContanct().getPersonTopic();
			para.user_name=getSharedPreferences("spname", MODE_PRIVATE).getString("ZIDONGDENGLUMESSAGE", "").split("#")[0];
			para.trans_mode=2;
			para.user_type=1;
			para.message=message;
			para.toUserID=userId;
			LogUtil.ZPL(para.toString());
			int  r= Connect.getInstance().pubObjectSendMsg(para);
			// The pub return value is only logged; saving and display go ahead whatever it is.
			LogUtil.ZPL("私聊::pub返回值::"+r);
			//保存数据
			EmessageDbDao.getInstance(getApplicationContext()).saveLiaotianMessage(userId, message, "ddd", "txt", 0, "0");
			//刷新界面
			EMConversation  con=LiaoTianManager.getInstance(getApplicationContext()).getEMConversationByUserId(userId);
			EMessage  msg=new EMessage();
			msg.setJiaoHu(0);
			msg.setMessageType("txt");
			msg.setBody(message);
			msg.setTime(System.currentTimeMillis());
			con.getMessages().add(msg);
			
			adapter.refresh();
			listView.setSelection(listView.getCount()-1);
			LogUtil.ZPL("聊天页面刷新");
		}
	}
	
	
	private class NewMessageBroadcastReceiver extends BroadcastReceiver  {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Consumes the ordered broadcast so receivers of lower priority don't get it while
			// this screen is registered.
			abortBroadcast();
			String userid=intent.getStringExtra("userId");
			String msg=intent.getStringExtra("msg");
			String type=intent.getStringExtra("type");
			String platenum=intent.getStringExtra("platenum");
			// A message from another user raises a system notification with the total unread
			// count, and voice bodies are shown as a placeholder label. The list refreshes in
			// every case.
			if(!userid.equals(userId)){
				
				if(type.equals("voice")){
					msg="[语音]";
				}
				notifyNewMessage(msg, LiaoTianManager.getInstance(context).getUnreadMsgsCount(), platenum);
			}
			LogUtil.ZPL("接收到了私聊的广播");
			adapter.refresh();
			// Jumps to the bottom only when the user was already at the end, so scrolling back
			// through older messages isn't interrupted.
			if(isend){
				listView.setSelection(listView.getCount()-1);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs the onResume and onPause calls to come in matching pairs.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

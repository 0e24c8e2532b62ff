/*
 * Lists system messages: when the view is built it loads the stored messages from the cache
 * database into the adapter. It also registers a broadcast receiver on the activity that listens
 * on a fixed action. Each broadcast becomes a message stamped with the time it arrived, which is
 * added to both the adapter and the database. The receiver is registered in initView and
 * unregistered in onDestroy. The header button calls the host activity's toggle.
 */
package com.cymevia.dtts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListXitongMessageAdapter;
import com.cymevia.dtts.db.CacheDbDao;
import com.cymevia.dtts.model.XitongMessage;

import java.util.List;

public class XiTongMessageFragment extends BaseFragment {
	private ImageButton ib_gongneng;
	private ListView listview;
	private TextView title;
	private Handler handler = new Handler();
	private ListXitongMessageAdapter adapter;
	private XiTongMessageReciver reciver;

	/**
	 * Reads the "message" extra from the intent and passes whatever that returns to addMessage.
	 */
	public class XiTongMessageReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 这里得到一个消息
			addMessage(intent.getStringExtra("message"));
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frament_xitongmessge, container,
				false);
		// 初始化控件
		ib_gongneng = (ImageButton) view.findViewById(R.id.ib_gongneng);
		title = (TextView) view.findViewById(R.id.title);

		title.setText("系统消息");

		ib_gongneng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((MainActivityWithFragment) mActivity).toggle();
			}
		});

		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new ListXitongMessageAdapter(mActivity);
		listview.setAdapter(adapter);
		// The database read is posted to the handler, so it runs on the handler's thread after
		// initView has returned rather than inside it.
		handler.post(new Runnable() {

			@Override
			public void run() {

				List<XitongMessage> list = CacheDbDao.getInstance(mActivity)
						.getAllMessages();

				adapter.addMessageLists(list);
			}
		});

		// 注册广播接收者
		reciver = new XiTongMessageReciver();
		IntentFilter filter = new IntentFilter();
		// This action string must match the one used by whatever sends these broadcasts.
		filter.addAction("cn.qichexiaozhi.XitongMessageBroadCast");
		mActivity.registerReceiver(reciver, filter);
		return view;
	}

	@Override
	protected void refreshData() {

	}

	/**
	 * The time is set to the moment of receipt in milliseconds; the message goes to the adapter
	 * first and is then stored in the database.
	 */
	private void addMessage(String messageXitong) {
		// 添加到适配器
		XitongMessage message = new XitongMessage();
		message.setMessage(messageXitong);
		message.setTime(System.currentTimeMillis());
		adapter.addMessage(message);
		CacheDbDao.getInstance(mActivity).addXiTongMessage(message);
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in initView and runs before the superclass teardown.
		mActivity.unregisterReceiver(reciver);
		super.onDestroy();
	}
}

/*
 * Lists the chat conversations held by LiaoTianManager and opens a chat screen for the tapped one,
 * passing its user id and plate number. While the view exists, a receiver reloads the list on each
 * new-message broadcast. When the app is not in the foreground, it also asks the host activity to
 * notify with the message, the total unread count and the plate number. The list is rebuilt as
 * well whenever the fragment is shown again.
 */
package com.cymevia.dtts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.ChatActivity;
import com.cymevia.dtts.adapter.ListContanctAdapter;
import com.cymevia.dtts.manage.LiaoTianManager;
import com.cymevia.dtts.model.EMConversation;
import com.cymevia.dtts.utils.Constant;

import java.util.ArrayList;

/**
 * 路友：会话列表
 */
public class LuYouFragment extends BaseFragment {
	private ListContanctAdapter adapter;
	/**
	 * Registered in initView and unregistered in onDestroyView, so each view lifetime has one
	 * registration.
	 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
			// A notification is raised only while the app is in the background; in the foreground
			// the refreshed list is all that changes.
			if (!MainActivityWithFragment.isAppRunningForeground(context)) {
				((MainActivityWithFragment) mActivity).notifyNewMessage(intent.getStringExtra("msg"),
						LiaoTianManager.getInstance(context).getUnreadMsgsCount(), intent.getStringExtra("platenum"));
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_luyou, container, false);
		((TextView) view.findViewById(R.id.title)).setText("路友");
		view.findViewById(R.id.ib_gongneng).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivityWithFragment) mActivity).toggle();
			}
		});
		ListView listview = (ListView) view.findViewById(R.id.listview);
		adapter = new ListContanctAdapter(mActivity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = (EMConversation) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mActivity, ChatActivity.class);
				intent.putExtra("userid", conversation.getUserId());
				intent.putExtra("platenum", conversation.getContanct().getPlateNumber());
				startActivity(intent);
			}
		});
		// The permission limits delivery to broadcasters that hold Constant.MessagePermission.
		mActivity.registerReceiver(newMessageReceiver, new IntentFilter("cn.cymevia.sendsiLiaobroadcast"), Constant.MessagePermission, null);
		return view;
	}

	@Override
	protected void initData() {
		refreshData();
	}

	@Override
	protected void refreshData() {
		// Copies the map's values into a new list, so the adapter gets a snapshot in the map's
		// iteration order.
		adapter.setEmConversations(new ArrayList<EMConversation>(LiaoTianManager.getInstance(mActivity).getConversations().values()));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Pages are hidden rather than removed when switching, so showing this one again is where
		// it catches up.
		if (!hidden) {
			refreshData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unregisterReceiver(newMessageReceiver);
	}
}

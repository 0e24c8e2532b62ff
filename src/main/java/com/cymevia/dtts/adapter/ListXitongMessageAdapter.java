/*
 * Backs a list of system messages, each row showing the text and a time formatted by
 * MyDateUtil.CheckTime. Items are only ever appended through the two add methods, and each add
 * redraws the list at once.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.model.XitongMessage;
import com.cymevia.dtts.utils.MyDateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class ListXitongMessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept in the order added; nothing here removes or sorts entries.
	 */
	private List<XitongMessage> messages = new ArrayList<XitongMessage>();

	public ListXitongMessageAdapter(Context context) {
		this.context = context;
	}

	public void addMessageLists(List<XitongMessage> list) {
		messages.addAll(list);
		notifyDataSetChanged();
	}

	public void addMessage(XitongMessage message) {
		messages.add(message);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and a new one is inflated only when none is given; both texts
		// are set on every call, so a reused row never keeps old text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_xitongmessage, parent, false);
		}
		XitongMessage message = messages.get(position);
		((TextView) convertView.findViewById(R.id.tv_message)).setText(message.getMessage());
		((TextView) convertView.findViewById(R.id.time)).setText(MyDateUtil.CheckTime(message.getTime()));
		return convertView;
	}
}

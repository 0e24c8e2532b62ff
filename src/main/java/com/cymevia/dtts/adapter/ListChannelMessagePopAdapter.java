/*
 * Feeds a popup list of channels, showing each channel's name and marking the one whose id equals
 * the current LianjieBianLiang.channelId with a running animation. Rows are appended with
 * addAllLists and emptied with removerAllData.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.utils.LianjieBianLiang;

import java.util.ArrayList;
import java.util.List;

public class ListChannelMessagePopAdapter extends BaseAdapter {
	
	private Context context;
	private List<Latest.ListMessage> listMessages;
	
	public ListChannelMessagePopAdapter(Context context){
		this.context=context;
		listMessages= new ArrayList<Latest.ListMessage>();
	}
	public void addAllLists(List<Latest.ListMessage> lists){
		listMessages.addAll(lists);
		notifyDataSetChanged();
	}
	/**
	 * Clears the rows without notifying the list, so callers must call addAllLists or
	 * notifyDataSetChanged before the view reflects it.
	 */
	public void removerAllData(){
		listMessages.clear();
	}

	@Override
	public int getCount() {
		return listMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder=null;
		if(convertView==null){
			viewHoder=new ViewHoder();
			// Inflated without a parent; the holder then goes into the row's tag for reuse.
			convertView=View.inflate(context, R.layout.listchannelmessagepopitem, null);
			viewHoder.tv_channel_name=(TextView)convertView.findViewById(R.id.tv_channel_name);
			viewHoder.ib_play_state=(ImageView)convertView.findViewById(R.id.ib_play_state);
			convertView.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder)convertView.getTag();
		}
		String chanId = LianjieBianLiang.channelId;
		if(chanId.equals(listMessages.get(position).getChannelID())){
			viewHoder.ib_play_state.setVisibility(View.VISIBLE);
			// The indicator's background must be an AnimationDrawable; it is restarted on every
			// bind of the playing row.
			AnimationDrawable animationDrawable=(AnimationDrawable)viewHoder.ib_play_state.getBackground();
			animationDrawable.start();
		}else{
			// INVISIBLE rather than GONE keeps the indicator's space, so names in all rows line
			// up.
			viewHoder.ib_play_state.setVisibility(View.INVISIBLE);
		}
		viewHoder.tv_channel_name.setText(listMessages.get(position).getChannelName());
		return convertView;
	}
	
	private class ViewHoder{
		TextView tv_channel_name;
		ImageView ib_play_state;
	}

}

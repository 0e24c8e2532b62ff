/*
 * Shows the conversation list. Each row has the contact's avatar and plate number and, when the
 * conversation holds messages, the last message's relative time, a preview and the unread count.
 * setEmConversations swaps in a new list and redraws, and CheckTime turns a millisecond timestamp
 * into a minutes, hours or days ago label.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.model.EMConversation;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.view.CircleImg;

import java.util.ArrayList;
import java.util.List;

public class ListContanctAdapter extends BaseAdapter {


    private Context context;
    private ImageLoader imageLoader;
    /**
     * Starts empty so getCount returns 0 before the first setEmConversations call.
     */
    private List<EMConversation> emConversations=new ArrayList<EMConversation>();

    /**
     * Keeps the caller's list reference itself rather than a copy, so later changes to that list
     * show after the next notify.
     */
    public void setEmConversations(List<EMConversation> list){
        this.emConversations=list;
        notifyDataSetChanged();
    }
    public ListContanctAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(this.context);
    }

    @Override
    public int getCount() {
        return emConversations.size();
    }

    @Override
    public Object getItem(int position) {
        return emConversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_contanct, parent, false);
            viewHolder.message= (TextView) convertView.findViewById(R.id.tv_message);
            viewHolder.plateNum= (TextView) convertView.findViewById(R.id.tv_platenum);
            viewHolder.time= (TextView) convertView.findViewById(R.id.time);
            viewHolder.touxiang= (CircleImg) convertView.findViewById(R.id.iv_touxiang);
            viewHolder.unread= (TextView) convertView.findViewById(R.id.tv_unread);
            convertView.setTag(viewHolder);

        }else{
           viewHolder= (ViewHolder) convertView.getTag();
        }
        EMConversation emConversation=emConversations.get(position);
        imageLoader.DisplayImage("http://img.radio.example/" + emConversation.getContanct().getHeaderPath(), viewHolder.touxiang);
        // A conversation with no messages, or a null message list, hides the time, preview and
        // unread views. All three are made visible again in this branch because a recycled row may
        // have had them hidden.
        if(emConversation.getMessages()!=null&&emConversation.getMessages().size()!=0){
            viewHolder.unread.setVisibility(View.VISIBLE);
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.message.setVisibility(View.VISIBLE);
            String time=CheckTime(emConversations.get(position).getLastMessage().getTime());
            viewHolder.time.setText(time);
            String messageType = emConversations.get(position).getLastMessage().getMessageType();

            // Only txt and voice set the preview; voice shows a fixed voice label instead of its
            // body.
            if(messageType.equals("txt")){
                viewHolder.message.setText(emConversations.get(position).getLastMessage().getBody());

            }else if (messageType.equals("voice")){
                viewHolder.message.setText("[语音]");

            }
            int unreadMsgCount = emConversations.get(position).getUnreadMsgCount();
            // A zero count hides the badge; otherwise the count goes into the view made visible
            // above.
            if (unreadMsgCount==0){
                viewHolder.unread.setVisibility(View.GONE);
            }else {
                viewHolder.unread.setText(""+emConversations.get(position).getUnreadMsgCount());
            }


        }else{
            viewHolder.unread.setVisibility(View.GONE);
            viewHolder.time.setVisibility(View.GONE);
            viewHolder.message.setVisibility(View.GONE);
        }
        viewHolder.plateNum.setText(emConversation.getContanct().getPlateNumber());
        return convertView;
    }

    /**
     * Age is now minus the timestamp, in whole minutes. 90 minutes gives min 90 and hour 90/60 =
     * 1, so one hour ago; 4320 minutes gives 4320/60/24 = 3 days ago. A timestamp in the future
     * makes min negative and reads as just now.
     */
    public String CheckTime(long timeLong){

        LogUtil.ZPL("时间::"+timeLong);
        long msec = System.currentTimeMillis()-timeLong;
        LogUtil.ZPL("减后的时间::"+msec);

        String resultTime;
        // Integer division truncates, so 59999 ms is 0 minutes and falls in the just-now branch.
        long min=msec/1000/60;
        if(min<=0){
            resultTime = "刚刚";
        }else if(min<60){
            resultTime=min+"分钟"+"前";
        }else if(min<60*24){
            long hour=min/60;
            resultTime=hour+"小时"+"前";
        }else {
            long day=min/60/24;
            resultTime=day+"天"+"前";
        }
        return  resultTime;
    }
    /**
     * Row view cache stored in the tag by getView.
     */
    public class ViewHolder {
        private CircleImg touxiang;//头像
        private TextView plateNum;//车牌号
        private TextView time;//最后一条消息的时间
        private TextView message;//消息
        private TextView unread;//未读的消息条数
    }
}

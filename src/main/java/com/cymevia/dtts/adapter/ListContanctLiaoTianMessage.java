/*
 * Binds the chat history of one conversation, found in LiaoTianManager by the userId given to the
 * constructor. Each message maps to one of four row layouts by its type, txt or voice, and by
 * getJiaoHu, 0 for sent and anything else for received, so recycled views match the layout. Voice
 * rows are sized by duration and play through a Player when tapped. The time field holds the
 * timestamp of the message being played; getView animates the row whose message has that
 * timestamp, and the player's finish callback resets it to 0 and redraws. refresh is the hook
 * callers use after messages change.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.manage.LiaoTianManager;
import com.cymevia.dtts.model.EMConversation;
import com.cymevia.dtts.model.EMessage;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.dtts.utils.Player;
import com.cymevia.dtts.utils.Utils;
import com.cymevia.dtts.view.CircleImg;

public class ListContanctLiaoTianMessage extends BaseAdapter implements View.OnClickListener {


    private Context context;
    private LayoutInflater inflater;
    private Bitmap bitmap;
    /**
     * These four values double as view types and must stay within 0 to getViewTypeCount() minus 1.
     */
    private static final int sendMessage = 0;//发送的消息类型
    private static final int reciveMessage = 1;//收到的消息类型
    private static final int sendVoice = 2;//发送的语音
    private static final int reciveVoice = 3;//收到的语音类型
    private SharedPreferences sp;
    private ImageLoader imageLoader;
    private EMConversation conversation;//这是对话
    private String touxiangUrl;
    private String myTouXiangUrl;
    private AnimationDrawable lastAnimationDrawable;
    private Player player;
    /**
     * Timestamp of the voice message now playing; 0 means none, so no row animates.
     */
    private long time=0;
    private String userId;

    public ListContanctLiaoTianMessage(String userId, Context context) {
        this.userId = userId;
        this.context = context;
        // The conversation must already be in the manager's map for this userId; its contact
        // supplies the other side's avatar below.
        conversation = LiaoTianManager.getInstance(context).getConversations().get(userId);
        imageLoader = new ImageLoader(context);
        inflater=LayoutInflater.from(this.context);
        sp = this.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        player=new Player();
        // When playback ends, clearing time and redrawing switches the playing row back to its
        // still icon.
        player.setonFinishListener(new Player.onFinishListener() {
            @Override
            public void end() {
              time=0;
                notifyDataSetChanged();
            }
        });
        touxiangUrl = conversation.getContanct().getHeaderPath();
         // Own avatar path comes from the saved preferences and is read once here.
         myTouXiangUrl = sp.getString("HeaderPath", "");

    }
    //当消息改变的时候调用这个方法
    public void refresh() {
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Count and items come straight from the conversation, so new messages show after refresh
        // without copying.
        return conversation.getMsgCount();
    }

    @Override
    public EMessage getItem(int position) {
        return conversation.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;//四种消息类型
    }

    @Override
    public int getItemViewType(int position) {
        // Sent text is 0, received text 1, sent voice 2 and received voice 3, matching the layouts
        // picked in createViewByMessage.
        int type = sendMessage;
        EMessage message = conversation.getMessages().get(position);
        switch (message.getMessageType()) {
            case "txt":
                if (message.getJiaoHu() == 0) {//发送
                    type = sendMessage;
                } else {//收到
                    type = reciveMessage;
                }


                break;
            case "voice":
                if (message.getJiaoHu() == 0) {//发送
                    type = sendVoice;
                } else {//收到的
                    type = reciveVoice;
                }

                break;

            default:
                // -1 is the ListView value for rows that are never recycled.
                type = -1;
                break;

        }
        return type;
    }

    /**
     * 根据消息的类型创建不同的View(一共有四种)
     */
    private View createViewByMessage(EMessage message){
        View view=null;

        switch (message.getMessageType()){

            case "txt"://发送的文本消息或者是收到的文本消息
                if(message.getJiaoHu()==0){//发送
                    view=inflater.inflate(R.layout.row_sent_message2, null);
                }else{//收到的文本消息
                    view=inflater.inflate(R.layout.row_received_message2, null);

                }
                break;

            case "voice"://发送的或者是收到的语音消息
                if(message.getJiaoHu()==0){//发送的语音消息
                    view=inflater.inflate(R.layout.row_sent_voice,null);
                }else{//收到的语音消息
                    view=inflater.inflate(R.layout.row_received_voice,null);
                }
                break;

            default:


                break;

        }
        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder2 viewHolder2;

        // The message is read first because a new row's layout depends on its type.
        final EMessage message = conversation.getMessages().get(position);//获取聊天的每一个消息实体
        if (convertView == null) {
            viewHolder2 = new ViewHolder2();
            convertView=createViewByMessage(message);//根据数据源消息类型，创建不同的View

            // Only the views of the chosen layout are looked up: text rows fill tv_chatcontent,
            // and voice rows fill the status icon, duration label and bubble.
            if(message.getMessageType().equals("txt")){
                viewHolder2.iv_userhead = (CircleImg) convertView.findViewById(R.id.iv_userhead);
                viewHolder2.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            }else if(message.getMessageType().equals("voice")){
                viewHolder2.iv_userhead = (CircleImg) convertView.findViewById(R.id.iv_userhead);

                viewHolder2.msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
                viewHolder2.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
                viewHolder2.rl_msg= (RelativeLayout) convertView.findViewById(R.id.rl_msg);
            }


            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }
        // getJiaoHu 0 uses this user's avatar and 1 the contact's, each appended to the image host
        // prefix.
        if (message.getJiaoHu() == 0) {
            imageLoader.DisplayImage("http://img.radio.example/" + myTouXiangUrl, viewHolder2.iv_userhead);


        } else if (message.getJiaoHu() == 1) {
            imageLoader.DisplayImage("http://img.radio.example/" + touxiangUrl, viewHolder2.iv_userhead);
        }
        if (message.getMessageType().equals("txt")) {
            viewHolder2.tv_chatcontent.setText(message.getBody());
        } else if (message.getMessageType().equals("voice")) {
            ViewGroup.LayoutParams params = viewHolder2.rl_msg.getLayoutParams();
            // Bubble width grows with duration up to 20 seconds through Utils.computeLength;
            // longer clips get a fixed 500 px, so 30 seconds gives 500.
            int voicetime=Integer.parseInt(message.getVoicetime());
            if(voicetime<=20){
                params.width=(int) Utils.computeLength(voicetime);
            }else{
                params.width=500;
            }

            viewHolder2.rl_msg.setLayoutParams(params);


            viewHolder2.tv_ack.setText(message.getVoicetime()+"s");
              ImageView iv=viewHolder2.msg_status;

                // Only the row whose timestamp equals the playing one shows the running animation,
                // in the direction of sent or received; the others show a still icon.
                if(message.getTime()==time){
                    if (message.getJiaoHu()==0){
                        iv.setImageResource(R.anim.voice_to_icon);
                    }else{
                        iv.setImageResource(R.anim.voice_from_icon2);
                    }
                    AnimationDrawable ad = (AnimationDrawable)iv.getDrawable();
                    ad.start();
                }else{
                    if (message.getJiaoHu()==0){
                        iv.setImageResource(R.mipmap.chatto_voice_playing_f3);
                    }else{
                        iv.setImageResource(R.mipmap.w3);
                    }

                }
            viewHolder2.rl_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the timestamp and redrawing every row stops the animation on any
                    // previously playing row and starts it on this one.
                    ListContanctLiaoTianMessage.this.time=message.getTime();
                    // For voice messages the body holds the sound location handed to the player.
                    String soundPath=message.getBody();
                    player.playUrl(soundPath);
                    notifyDataSetChanged();

                }
            });

        }
        return convertView;
    }


    /**
     * Holds the views of one row; which fields are set depends on whether the row is text or
     * voice.
     */
    public class ViewHolder2 {

        public CircleImg iv_userhead;
        public TextView tv_chatcontent;
        public ImageView msg_status;
        public TextView tv_ack;
        public RelativeLayout rl_msg;

    }

    @Override
    public void onClick(View v) {


    }
}

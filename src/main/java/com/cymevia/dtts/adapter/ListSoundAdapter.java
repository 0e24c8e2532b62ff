/*
 * Drives a chat-style list in which each message's trans_mode picks the row shape: "1" is a voice
 * bubble, "2" a text bubble, and "3", "4" and "5" a one-line notice about a user. The field time
 * holds the play time of the message whose voice animation should run. A tap on a voice bubble
 * sets it and broadcasts the file path for a receiver elsewhere to play, while the shared Player's
 * status callback resets it to 0 on pause or state 0. Each change to time or to the list ends in
 * notifyDataSetChanged so the rows redraw the animation state. Batches go to the front through
 * addLists, and single messages go to the end through addList.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.manage.PlayManager;
import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.dtts.utils.MyDateUtil;
import com.cymevia.dtts.utils.Player;
import com.cymevia.dtts.utils.Utils;
import com.cymevia.dtts.view.CircleImg;

import java.util.ArrayList;
import java.util.List;

public class ListSoundAdapter extends BaseAdapter {
    /**
     * Intent action of the play request broadcast; the receiver reads the file path from the extra
     * named "message".
     */
    public static final String userPlayBroadCast="cn.cymevia.userPlayBroadCast";
    private Context mcontext;
    private ImageLoader imageLoader;
    private List<GetPubMessage>lists;
    private Bitmap myBitmap;
    private SharedPreferences sp;
    private Player player;
    private String myHeaderPath;
    /**
     * Play time of the message drawn as playing; a row animates only when its own play time equals
     * this value, so 0 normally marks none.
     */
    private long time=0;
    public ListSoundAdapter(Context context){
        this.mcontext=context;
        lists=new ArrayList<>();
        imageLoader=new ImageLoader(mcontext);
        sp=mcontext.getSharedPreferences("spname",Context.MODE_PRIVATE);
        // Header path is read once here and used for the user's own voice rows; text rows read the
        // preference again on every bind, so a later change shows only there.
        myHeaderPath=sp.getString("HeaderPath","");
        player= PlayManager.getInstance(mcontext).getUserPlay();
        // Registers on the Player shared through PlayManager; on pause or state 0, clearing time
        // and redrawing stops any running voice animation.
        player.setOnPlayStatueListener(new Player.PlayStatueListener() {
            @Override
            public void StatueChange(int playState) {
                if(playState==Player.playpause|| playState==0){
                    time=0;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void removeAll(){
        lists.clear();
    }

    /**
     * Builds a new list with the incoming items first and the current ones after, so a batch lands
     * above the existing rows. For example, current [C, D] plus items [A, B] gives [A, B, C, D].
     * The caller's list is copied, not adopted.
     */
    public void addLists(List<GetPubMessage>items){
        ArrayList<GetPubMessage> item=new ArrayList<>(items);
        item.addAll(lists);
        this.lists=item;
        notifyDataSetChanged();
    }

    /**
     * Messages from other users set time to their play time, so the new bubble is drawn animating;
     * the user's own messages, marked by that fixed sender name, leave time alone. A null username
     * throws here.
     */
    public void addList(GetPubMessage message){
        if(!message.getUsername().equals("我自己"))
            time=message.getAudio_play_time();
        lists.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mcontext).inflate(R.layout.item_all_list,parent,false);
            viewHolder.list_word=(LinearLayout)convertView.findViewById(R.id.list_word);
            viewHolder.username_word=(TextView)convertView.findViewById(R.id.username_word);
            viewHolder.touxiang_word=(CircleImg)convertView.findViewById(R.id.touxiang_word);
            viewHolder.soundMessage_word=(TextView)convertView.findViewById(R.id.soundMessage_word);
            viewHolder.time_word=(TextView)convertView.findViewById(R.id.time_word);
            viewHolder.list_sound=(LinearLayout)convertView.findViewById(R.id.list_sound);
            viewHolder.username_sound=(TextView)convertView.findViewById(R.id.username_sound);
            viewHolder.time_sound=(TextView)convertView.findViewById(R.id.time_sound);
            viewHolder.touxiang_sound=(CircleImg)convertView.findViewById(R.id.touxiang_sound);
            viewHolder.yuyinchangdu_sound=(TextView)convertView.findViewById(R.id.yuyinchangdu_sound);
            viewHolder.rl_bofnag_sound=(RelativeLayout)convertView.findViewById(R.id.rl_bofnag_sound);
            viewHolder.list_shangxiaxian=(LinearLayout)convertView.findViewById(R.id.list_shangxiaxian);
            viewHolder.tv_shangxiaxian=(TextView)convertView.findViewById(R.id.tv_shangxiaxian);
            viewHolder.iv_speak_trans=(ImageView)convertView.findViewById(R.id.iv_speak_trans);
            viewHolder.fl_bubai=(FrameLayout)convertView.findViewById(R.id.fl_bubai);
            viewHolder.fl_bubai_top=(FrameLayout)convertView.findViewById(R.id.fl_bubai_top);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The top spacer frame is shown only above the first row and is hidden again on recycled
        // rows at any other position.
        if(position==0){
            viewHolder.fl_bubai_top.setVisibility(View.VISIBLE);
        }else{
            viewHolder.fl_bubai_top.setVisibility(View.GONE);
        }
        final GetPubMessage message=lists.get(position);
        // trans_mode is compared as a string, so a null value throws; a value matching no branch
        // leaves the recycled row showing whatever layout it last had.
        if(message.getTrans_mode().equals("1")){
            viewHolder.list_sound.setVisibility(View.VISIBLE);
            viewHolder.list_word.setVisibility(View.GONE);
            viewHolder.list_shangxiaxian.setVisibility(View.GONE);
            viewHolder.username_sound.setText(message.getUsername());
            viewHolder.time_sound.setText(MyDateUtil.CheckTime(message.getAudio_play_time()));
            // Width of the voice bubble depends on the duration; skipped when no duration is given
            if(!TextUtils.isEmpty(message.getYuYinShiChang())){
                ViewGroup.LayoutParams para = viewHolder.rl_bofnag_sound.getLayoutParams();
                // Durations up to 20 get their width from Utils.computeLength, so "12" gives
                // computeLength(12.0); longer ones are set to 500 pixels. parseInt needs a whole
                // number, so a value such as "3.5" throws before parseDouble is reached.
                if(Integer.parseInt(message.getYuYinShiChang())<=20){
                    para.width = (int) Utils.computeLength(Double.parseDouble(message.getYuYinShiChang()));
                }else{
                    para.width = 500;
                }
                viewHolder.rl_bofnag_sound.setLayoutParams(para);
            }
            // With no duration the label falls back to a placeholder, and the bubble keeps the
            // width the recycled row last had.
            if(TextUtils.isEmpty(message.getYuYinShiChang()))
            viewHolder.yuyinchangdu_sound.setText("[语音]");
            else viewHolder.yuyinchangdu_sound.setText(message.getYuYinShiChang()+"'");
            // The user's own rows use the header path read at construction instead of the
            // message's portrait path.
            if(message.getUsername().equals("我自己")){
                imageLoader.DisplayImage("http://img.radio-app.example/"+myHeaderPath,viewHolder.touxiang_sound);
            }else{
            imageLoader.DisplayImage("http://img.radio-app.example/"+message.getPortraitPath(),viewHolder.touxiang_sound);}
            ImageView iv_word_voice = viewHolder.iv_speak_trans;
            // Matching uses play time alone, so two messages with equal play times would both
            // animate. The AnimationDrawable is started explicitly because it does not run just by
            // being set.
            if(time==message.getAudio_play_time()){
                iv_word_voice.setImageResource(R.anim.voice_from_icon2);
                AnimationDrawable drawable= (AnimationDrawable) iv_word_voice.getDrawable();
                drawable.start();
            }else{
                iv_word_voice.setImageResource(R.mipmap.w3);
            }
            // The handler sets time to this row's message, broadcasts its file path and redraws,
            // which moves the animation from any earlier row to this one.
            viewHolder.rl_bofnag_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    time=message.getAudio_play_time();
                    Intent intent=new Intent();
                    intent.setAction(userPlayBroadCast);
                    intent.putExtra("message",message.getFilePath());
                    mcontext.sendBroadcast(intent);
                    notifyDataSetChanged();
                }
            });
        }else if(message.getTrans_mode().equals("2")){
            viewHolder.list_word.setVisibility(View.VISIBLE);
            viewHolder.list_sound.setVisibility(View.GONE);
            viewHolder.list_shangxiaxian.setVisibility(View.GONE);
            viewHolder.username_word.setText(message.getUsername());
            viewHolder.soundMessage_word.setText(message.getTextMsg());
            // Text rows show the creation time, while voice rows show the play time.
            viewHolder.time_word.setText(MyDateUtil.CheckTime(message.getAudio_create_time()));
            if(message.getUsername().equals("我自己")){
                // Read fresh from preferences on every bind, unlike the path read at construction
                // for voice rows.
                String path=sp.getString("HeaderPath","");
             imageLoader.DisplayImage("http://img.radio-app.example/"+path,viewHolder.touxiang_word);
            }else{
                imageLoader.DisplayImage("http://img.radio-app.example/"+message.getPortraitPath(),viewHolder.touxiang_word);
            }
        }else if(message.getTrans_mode().equals("4")){
            // Notice rows hide both bubbles and show the user name followed by a fixed suffix that
            // differs for each mode.
            viewHolder.list_word.setVisibility(View.GONE);viewHolder.list_sound.setVisibility(View.GONE);viewHolder.list_shangxiaxian.setVisibility(View.VISIBLE);
            viewHolder.tv_shangxiaxian.setText(message.getUsername()+"上线了");
        }else if(message.getTrans_mode().equals("5")){
            viewHolder.list_word.setVisibility(View.GONE);viewHolder.list_sound.setVisibility(View.GONE);viewHolder.list_shangxiaxian.setVisibility(View.VISIBLE);
            viewHolder.tv_shangxiaxian.setText(message.getUsername()+"下线了");
        }else if(message.getTrans_mode().equals("3")){
            viewHolder.list_word.setVisibility(View.GONE);viewHolder.list_sound.setVisibility(View.GONE);viewHolder.list_shangxiaxian.setVisibility(View.VISIBLE);
            viewHolder.tv_shangxiaxian.setText(message.getUsername()+"点赞了");
        }
        return convertView;
    }
    private boolean isend=false;
    public void setIsend(boolean isend) {
        this.isend = isend;
    }

    /**
     * Cached child views of a row; all three row shapes live in one inflated view, and getView
     * shows one and hides the others by visibility.
     */
    class ViewHolder{
        public LinearLayout list_word;
        public TextView username_word;
        public CircleImg touxiang_word;
        public TextView soundMessage_word;
        public TextView time_word;
        public LinearLayout list_sound;
        public TextView username_sound;
        public TextView time_sound;
        public CircleImg touxiang_sound;
        public TextView yuyinchangdu_sound;
        public RelativeLayout rl_bofnag_sound;
        public LinearLayout list_shangxiaxian;
        public TextView tv_shangxiaxian;
        public ImageView iv_speak_trans;
        public FrameLayout fl_bubai;
        public FrameLayout fl_bubai_top;
    }
}

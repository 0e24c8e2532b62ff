/*
 * Shows a list of sound messages in which each row is either a masked plate text or an avatar,
 * duration and location that play a clip when tapped. initView inflates the layout and finds the
 * ListView, and initData needs that ListView, so initView must run first. initData reads the
 * stored plate from the "config" preferences, attaches the adapter and starts tracking whether the
 * last row is visible. setSounds swaps in new data and follows it to the bottom only when the user
 * was already at the end. Playback goes through the one shared MediaPlayer and the single anim
 * field, so starting a clip stops the previous row's animation.
 */
package com.cymevia.view;

import com.cymevia.dtts.view.CircleImg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.domain.Sound;
import com.cymevia.popwindow.ShowMessagePopupWindow;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.MyContants;
import com.cymevia.dtts.utils.Player;

import db.UserDao;

import java.util.ArrayList;
import java.util.List;

public class PingLunView extends BaseView {

    private SharedPreferences sp;
    private UserDao mUserDao;
    private List<Sound> mSounds = new ArrayList<Sound>();

    private ListView mListView;
    private String platenum;
    private ImageLoader imageLoader;
    private AnimationDrawable anim;
    private MyListAdapter myListAdapter;
    /**
     * Updated by the scroll listener on each scroll callback and read by setSounds to decide
     * whether to jump to the newest row.
     */
    private boolean isend = false;
    private MediaPlayer mMediaPlayer;
    private ShowMessagePopupWindow menuWindow;//"聊"界面头像点击生成popupwindow

    public PingLunView(Context context) {
        super(context);
    }

    /**
     * The MediaPlayer is shared by every row, and the Player, when not null, is lowered during
     * playback and raised again on completion.
     */
    public PingLunView(Context context, List<Sound> sounds, MediaPlayer mediaPlayer, Player player) {
        super(context);
        this.mMediaPlayer = mediaPlayer;
        this.mPlayer = player;
    }

    private Player mPlayer;

    /**
     * 初始化布局
     */
    @Override
    public View initView() {
        View view = View.inflate(ctx, R.layout.view_pinglun, null);
        mListView = (ListView) view.findViewById(R.id.listview_pinglun);
        return view;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Holds the local user's plate, defaulting when unset; the avatar click compares against
        // it to skip the popup for one's own messages.
        platenum = sp.getString(MyContants.plateNum, "");

        imageLoader = new ImageLoader(ctx);
        if (mListView == null) {
            System.out.println("listview为空");
        } else {
            System.out.println("");
        }
        myListAdapter = new MyListAdapter();
        mListView.setAdapter(myListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // True when the last row is visible: for example first 5 + visible 3 == total 8
                // means the end is reached.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isend = true;
                } else {
                    isend = false;
                }
            }
        });
    }

    public class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSounds.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so listeners and the
            // background drawable belong to that row alone.
            View view = View.inflate(ctx, R.layout.item_pinglun_list, null);
            CircleImg touxing = (CircleImg) view.findViewById(R.id.touxiang);
            TextView time = (TextView) view.findViewById(R.id.time);
            final TextView address = (TextView) view.findViewById(R.id.address);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_message);
            TextView message = (TextView) view.findViewById(R.id.message);
            final ImageView donghua = (ImageView) view.findViewById(R.id.donghua);
            donghua.setBackgroundResource(R.drawable.donghua);

            final int index = position;

            // Types "3.0", "3.1" and "3.2" show only a masked plate, its first and last characters
            // around five asterisks: "AB1234" becomes "A*****4". An empty plate makes substring
            // throw.
            if (mSounds.get(index).getUser().getType().equals("3.0")) {
                rl.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                String plate = mSounds.get(position).getUser().getPlateNumber();
                message.setText(plate.substring(0, 1) + "*****" + plate.substring(plate.length() - 1) + "");

            } else if (mSounds.get(index).getUser().getType().equals("3.1")) {
                rl.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                String plate = mSounds.get(position).getUser().getPlateNumber();
                message.setText(plate.substring(0, 1) + "*****" + plate.substring(plate.length() - 1) + "");

            } else if (mSounds.get(index).getUser().getType().equals("3.2")) {
                rl.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                String plate = mSounds.get(position).getUser().getPlateNumber();
                message.setText(plate.substring(0, 1) + "*****" + plate.substring(plate.length() - 1) + "");
            } else {
                // Any other type shows the avatar, duration and location with playback and popup
                // listeners.
                imageLoader.DisplayImage("" + mSounds.get(position).getUser().getImagePath(), touxing);

                // The time is parsed as whole milliseconds and truncated to seconds: "2500" shows
                // 2, and "400" gives 0, which is raised to 1. Non-numeric text throws
                // NumberFormatException.
                int timeer = Integer.parseInt(mSounds.get(position).getTime());

                timeer = timeer / 1000;
                if (timeer == 0) {
                    timeer = 1;
                }
                time.setText(timeer + "");
                address.setText("#" + mSounds.get(position).getUser().getLocation() + "#");
                donghua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundPlay(mSounds.get(index).getSoundPath());
                        // anim holds only the latest started animation, so it is stopped here
                        // before this row's drawable takes its place.
                        if (anim != null && anim.isRunning()) {
                            anim.stop();
                        }
                        anim = (AnimationDrawable) donghua.getBackground();
                        anim.start();
                    }
                });
                // Tapping the location text behaves the same as tapping the animation icon.
                address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundPlay(mSounds.get(index).getSoundPath());
                        if (anim != null && anim.isRunning()) {
                            anim.stop();
                        }
                        anim = (AnimationDrawable) donghua.getBackground();
                        anim.start();
                    }
                });
                //"聊"界面弹出框
                touxing.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The popup is anchored to rl_liaotianshi2 in the host, so ctx must be an
                        // Activity whose layout contains that view or the cast and lookup fail.
                        if (!platenum.equals(mSounds.get(index).getUser().getPlateNumber())) {
                            menuWindow = new ShowMessagePopupWindow(
                                    ctx, null, mSounds.get(index).getUser());
                            menuWindow.showAtLocation((View) ((Activity) ctx).findViewById(R.id.rl_liaotianshi2),
                                    Gravity.CENTER | Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * 播放MP3
     *
     * @param string mp3地址
     */
    private void soundPlay(String string) {
        // reset returns the player to idle so setDataSource can be called even while another clip
        // is playing.
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(string);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // Reached only after start succeeded; setHight in the completion listener undoes this
            // call.
            if (mPlayer != null) {
                mPlayer.setVoicelow();
            }

        } catch (Exception e) {
            System.out.println("播放出现异常");
            e.printStackTrace();
        }
        // Registered on every call and replacing the previous listener; on completion it restores
        // the Player and stops whichever animation anim holds.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayer != null) {
                    mPlayer.setHight();
                }
                if (anim != null && anim.isRunning()) {
                    anim.stop();
                }
            }
        });
    }

    /**
     * Keeps the caller's list reference and needs initData to have created the adapter first.
     * isend reflects the scroll position before the new data, so with 10 new items and the user at
     * the end it selects row 9.
     */
    public void setSounds(List<Sound> mSounds) {
        this.mSounds = mSounds;
        myListAdapter.notifyDataSetChanged();
        if (isend) {
            mListView.setSelection(myListAdapter.getCount() - 1);
        }
    }
}

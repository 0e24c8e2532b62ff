/*
 * Builds the player control bar: play, pause, previous, next and list buttons, a track title, like
 * and listener counters, and a shimmering strip that reacts to a leftward swipe. Playback commands
 * are not executed here; each one is sent as a broadcast with action playServiceBroadCast and an
 * int extra under ServiceBroadCastState, for a receiver elsewhere to act on. The play and pause
 * buttons swap visibility on each tap, and the handler also ties them to the state reported by the
 * PlayService player. The list button opens ChannelMessagesPop with the item listener from
 * setOnitemListen, so that setter must be called before the tap.
 */
package com.cymevia.dtts.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.cymevia.dtts.manage.PlayManager;
import com.cymevia.dtts.popwindow.ChannelMessagesPop;
import com.cymevia.dtts.service.PlayService;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.Player;

public class PlayLayout extends FrameLayout implements View.OnClickListener {

    private ImageButton play, next, last, puse;
    private TextView count_dianzan, count_ren;
    private ShimmerTextView stv_qiehuan;
    private TextView music_name;
    private ImageButton ib_liebiao;
    private LinearLayout ll_shangguang;

    public static final String playServiceBroadCast = "cn.qichexiaozhi.playServiceBroadCast";
    public static final String ServiceBroadCastState = "ServiceBroadCastState";
    private Context context;
    private boolean isSimeOne = false;
    private String channelID;
    private Shimmer shimmer;
    /**
     * Command codes placed in the broadcast extra; the receiver must compare against the same
     * values.
     */
    public static int playNext = 0;
    public static int playPres = 1;
    public static int playPause = 2;
    public static int playStart = 3;
    private AdapterView.OnItemClickListener clickListener;

    private ChannelMessagesPop pop;
    private SharedPreferences sp;

    /**
     * Polls until PlayService and its player exist, first 200 ms after construction and then every
     * 500 ms, and once both are present installs a status listener and stops polling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PlayService.getInstance() != null && PlayService.getInstance().getPlayer() != null) {
                // This replaces any status listener already set on that player, since Player keeps
                // only one. Only isplaying shows the pause button; idle, paused and preparing all
                // show play.
                PlayService.getInstance().getPlayer().setOnPlayStatueListener(new Player.PlayStatueListener() {
                    @Override
                    public void StatueChange(int statue) {
                        if (statue == Player.isplaying) {
                            play.setVisibility(GONE);
                            puse.setVisibility(VISIBLE);
                        } else {
                            play.setVisibility(VISIBLE);
                            puse.setVisibility(GONE);
                        }
                    }
                });
            } else {
                handler.sendEmptyMessageDelayed(33, 500);
            }
        }
    };

    public PlayLayout(Context context) {
        this(context, null);
    }

    public PlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so every instance loads preferences, inflates the
     * layout and schedules the first handler poll.
     */
    public PlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        sp = this.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        initUI();
        handler.sendEmptyMessageDelayed(33, 200);
    }

    public boolean isSimeOne() {
        return isSimeOne;
    }

    /**
     * true shows the current track from LianjieBianLiang.musicMessage with the pause button, but
     * only if that message exists; false stops the service's player without releasing it and shows
     * play.
     */
    public void setIsSimeOne(boolean isSimeOne) {
        this.isSimeOne = isSimeOne;
        if (isSimeOne) {
            if (LianjieBianLiang.musicMessage != null) {
                music_name.setText(LianjieBianLiang.musicMessage.getObj().getTitle());
                play.setVisibility(GONE);
                puse.setVisibility(View.VISIBLE);
            }
        } else {
            PlayManager.getInstance(context).getServicePlay().stopNotRelease();
            play.setVisibility(VISIBLE);
            puse.setVisibility(GONE);
        }
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    private int countDianZan = 0;

    public void setCount_dianzan(String count_dianzan) {
        this.count_dianzan.setText(count_dianzan);
        // The argument must be a decimal integer string or parseInt throws, and the text is
        // already set by then. The parsed value is the base that addCount_dianzan increments.
        countDianZan = Integer.parseInt(count_dianzan);
    }

    public void addCount_dianzan() {
        countDianZan++;
        count_dianzan.setText(countDianZan + "");
    }

    public void jian_ren() {
        // Works on the cached count from setCount_ren, starting at 0 if that was never called, and
        // can go below zero.
        countRen--;
        count_ren.setText(countRen + "");
    }

    public void addCount_ren() {
        countRen++;
        count_ren.setText(countRen + "");
    }

    private int countRen = 0;

    public void setCount_ren(String count_ren) {
        this.count_ren.setText(count_ren);
        countRen = Integer.parseInt(count_ren);
    }

    private void initUI() {
        // Inflating with this as root and attaching returns this layout, so the lookups below
        // search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.paly_layout, this, true);
        play = (ImageButton) view.findViewById(R.id.play);
        next = (ImageButton) view.findViewById(R.id.next);
        last = (ImageButton) view.findViewById(R.id.last);
        puse = (ImageButton) view.findViewById(R.id.puse);
        ib_liebiao = (ImageButton) view.findViewById(R.id.ib_liebiao);
        stv_qiehuan = (ShimmerTextView) view.findViewById(R.id.stv_qiehuan);
        // shimmer is still null when the constructor calls this, so a new Shimmer is always
        // started on stv_qiehuan.
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        } else {
            shimmer = new Shimmer();
            shimmer.start(stv_qiehuan);
        }
        ll_shangguang = (LinearLayout) view.findViewById(R.id.ll_shangguang);
        // Only the horizontal distance between down and up is used.
        ll_shangguang.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("a", "ACTION_DOWN::" + event.getX());
                        // Kept in the field so ACTION_UP can measure how far the finger moved.
                        downX = event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("a", "ACTION_MOVE::" + event.getX());
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i("a", "ACTION_UP::" + event.getX());
                        // Positive when the finger moved left; for example a press at x 300
                        // released at x 250 gives 50, which passes the 10 pixel threshold and
                        // triggers next.
                        float a = (downX - event.getX());
                        if (a > 10) {
                            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.movehahha);
                            stv_qiehuan.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Intent intent = new Intent();
                                    intent.putExtra(ServiceBroadCastState, playNext);
                                    intent.setAction(playServiceBroadCast);
                                    // The next command goes out only after the slide animation
                                    // finishes, not when the finger lifts.
                                    context.sendBroadcast(intent);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                // Returning true claims the whole gesture, so the later MOVE and UP events reach
                // this listener.
                return true;
            }
        });
        music_name = (TextView) view.findViewById(R.id.music_name);
        count_ren = (TextView) view.findViewById(R.id.count_ren);
        count_dianzan = (TextView) view.findViewById(R.id.count_dianzan);
        play.setOnClickListener(this);
        next.setOnClickListener(this);
        last.setOnClickListener(this);
        puse.setOnClickListener(this);
        ib_liebiao.setOnClickListener(this);
    }

    /**
     * 100 means no command has been chosen yet; after any control button tap it keeps the last
     * command code.
     */
    private int mark = 100;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                play.setVisibility(GONE);
                puse.setVisibility(VISIBLE);
                mark = playStart;
                break;
            case R.id.puse:
                puse.setVisibility(GONE);
                play.setVisibility(VISIBLE);
                mark = playPause;
                break;
            case R.id.last:
                play.setVisibility(GONE);
                puse.setVisibility(VISIBLE);
                mark = playPres;
                break;
            case R.id.next:
                play.setVisibility(GONE);
                puse.setVisibility(VISIBLE);
                mark = playNext;
                break;
            case R.id.ib_liebiao:
                // Opens the channel list popup and returns before the broadcast step, so no
                // command is sent.
                pop = new ChannelMessagesPop(context, clickListener);
                pop.showAtLocation(ib_liebiao, Gravity.BOTTOM, 0, 0);
                return;
        }
        // Example: tapping next sets mark to playNext (0) and sends a broadcast carrying 0.
        if (mark != 100) {
            Intent intent = new Intent();
            intent.putExtra(ServiceBroadCastState, mark);
            intent.setAction(playServiceBroadCast);
            context.sendBroadcast(intent);
        }
    }

    private float downX = 0;

    public ChannelMessagesPop getPop() {
        return pop;
    }

    public void setMusic_name(String name) {
        music_name.setText(name);
    }

    public void setOnitemListen(AdapterView.OnItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }
}

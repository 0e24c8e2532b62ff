/*
 * Wraps one MediaPlayer for streaming audio and keeps a state code beside it: 0 for idle, or
 * isplaying, playpause or isPrepared. The class registers itself for the MediaPlayer's callbacks,
 * so playUrl only loads a source and starts asynchronous preparation, and onPrepared begins
 * playback. Each state change is pushed through janTingPlayStatue to the single
 * PlayStatueListener, which should be set before playback starts.
 */
package com.cymevia.dtts.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private boolean isFirst = true;// 开始是否第一次标志
    private int playState = 0;

    private boolean isPause = false; //是否是暂停
    public static int isplaying = 1;
    public static int playpause = 2;
    public static int isPrepared = 3;

    private onFinishListener finishListener;
    private PlayStatueListener playStatueListener;

    public boolean getisPause() {
        return isPause;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public MediaPlayer mediaPlayer;

    public Player() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    private SeekBar skbProgress;

    /** The seek bar shows how much of the stream has been buffered. */
    public Player(SeekBar skbProgress) {
        this();
        this.skbProgress = skbProgress;
    }

    /**
     * Starts without preparing, so the MediaPlayer must already be prepared or paused, as it is
     * after onPrepared or pause.
     */
    public void play() {
        mediaPlayer.start();
        playState = isplaying;
        isPause = false;
        janTingPlayStatue();
    }

    public void playUrl(String url) {
        LogUtil.ZPL("打印播放的url::" + url);

        // Reported before loading, so a listener can show a preparing state while prepareAsync
        // runs.
        playState = isPrepared;
        isPause = false;

        janTingPlayStatue();

        // reset returns the MediaPlayer to its idle state, the only state in which setDataSource
        // is allowed, so the same instance can load one URL after another.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            // If the source cannot be set, the state falls back to 0 and the listener is told
            // before returning.
            e.printStackTrace();
            playState = 0;
            isPause = false;
            janTingPlayStatue();
            return;
        }
        // Returns at once; playback starts later in onPrepared, or onError reports the failure.
        mediaPlayer.prepareAsync();// 准备开始播放音乐
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playState = playpause;
            isPause = true;
            janTingPlayStatue();
        }
    }

    public void stopNotRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            playState = 0;
            isPause = false;
            janTingPlayStatue();
        }
    }

    /**
     * Unlike stopNotRelease, this releases the MediaPlayer and nulls the field, so the
     * null-guarded methods do nothing afterwards.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = 0;
            isPause = false;
            janTingPlayStatue();
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        System.out.println("开始播放了");
        playState = isplaying;
        isPause = false;
        janTingPlayStatue();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
        // The finish listener runs before the state is reset, so getPlayState still returns
        // isplaying inside end().
        if (finishListener != null) {
            finishListener.end();
        }
        playState = 0;
        isPause = false;
        janTingPlayStatue();
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (skbProgress != null) {
            // Multiplies before dividing so integer division does not drop the value: with max
            // 1000 and percent 45, 1000 * 45 / 100 gives 450, whereas 45 / 100 first would give 0.
            skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
        }
    }

    public void setVoicelow() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0.1f, 0.1f);
        }
    }

    public void setHight() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    public interface onFinishListener {
        void end();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        System.out.println("错误的监听:::::::::::::::::::::::::::::错误的监听:::::::::::::::::::::::::::::::::");
        playState = 0;
        isPause = false;
        janTingPlayStatue();
        // Returning true marks the error as handled, so the MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    public void setonFinishListener(onFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface PlayStatueListener {
        void StatueChange(int statue);
    }

    public void setOnPlayStatueListener(PlayStatueListener listener) {
        playStatueListener = listener;
    }

    private void janTingPlayStatue() {
        if (playStatueListener != null) {
            playStatueListener.StatueChange(playState);
        }
    }
}

/*
 * Builds one row of a voice message list from a Sound. Entries whose user type is 3.0, 3.1 or 3.2
 * show a one-line notice with the plate number; all other entries show a voice bar with the clip's
 * length and the sender's avatar. Tapping the bar plays the clip through a MediaPlayer handed in
 * and shared by the caller; tapping another user's avatar opens a chat popup. initView must run
 * before initData, which uses the injected views.
 */
package com.cymevia.view;

import com.cymevia.dtts.view.CircleImg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.R;
import com.cymevia.dtts.domain.Sound;
import com.cymevia.popwindow.ShowMessagePopupWindow;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.util.MyContants;

/**
 * 语音列表的加载
 *
 */
public class ItemYuYinView extends BaseView {
	@ViewInject(R.id.tv_shijian)//时间
	private TextView tv_shijian;
	
	@ViewInject(R.id.rl_tishi)//上下线、点赞的提示
	private RelativeLayout rl_tishi;
	@ViewInject(R.id.tv_shangxiaxian)//提示文字
	private TextView tv_shangxiaxian;
	@ViewInject(R.id.ll_yuyin)//语音条，显示提示时隐藏
	private LinearLayout ll_yuyin;
	@ViewInject(R.id.rl_yuyin)
	private RelativeLayout rl_yuyin;//点击播放语音
	
	@ViewInject(R.id.cl_touxiang)//头像
	private CircleImg cl_touxiang;
	
	
	private ImageLoader imageLoader;
 
	 private ShowMessagePopupWindow menuWindow;
	 
	 private Sound sound;
		
	 private MediaPlayer mMediaPlayer;
	 
	 /**
	  * 存储本地数据
	  */
	 private SharedPreferences sp;
	 /**
	  * 自己的车牌号
	  */
	 private String platenum;
	
	/**
	 * This constructor leaves sound and mMediaPlayer null, so initData would throw
	 * NullPointerException when it reads sound; a working row needs the three-argument form.
	 */
	public ItemYuYinView(Context ctx) {
		super(ctx);
	}

	/**
	 * The player is the caller's own object; soundPlay resets it, which stops anything it was
	 * playing for another row.
	 */
	public ItemYuYinView(Context ctx,Sound sound,MediaPlayer mediaPlayer) {
		super(ctx);
		this.sound=sound;
		mMediaPlayer=mediaPlayer;
	}

	@Override
	public View initView() {
		
		View view=View.inflate(ctx, R.layout.item_yuyin, null);
		ViewUtils.inject(this, view);
		

		return view;
	}

	@Override
	public void initData() {
		sp=ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		 // platenum is the user's own plate, compared with the sender's plate when the avatar is
		 // tapped.
		 platenum=sp.getString(MyContants.plateNum, "");
		 /**
			 * 如果type为3.0就显示下线
			 * 如果type为3.1就显示上线
			 * 如果type为3.2就显示点赞
			 * 其他type就显示语音
			 */
			if (sound.getUser().getType().equals("3.0")) {
				rl_tishi.setVisibility(View.VISIBLE);
				ll_yuyin.setVisibility(View.GONE);
				tv_shangxiaxian.setText(sound.getUser().getPlateNumber()+"下线了");
			}else if (sound.getUser().getType().equals("3.1")) {
				rl_tishi.setVisibility(View.VISIBLE);
				ll_yuyin.setVisibility(View.GONE);
				tv_shangxiaxian.setText(sound.getUser().getPlateNumber()+"上线了");
			}else if (sound.getUser().getType().equals("3.2")) {
				rl_tishi.setVisibility(View.VISIBLE);
				ll_yuyin.setVisibility(View.GONE);
				tv_shangxiaxian.setText(sound.getUser().getPlateNumber()+"点赞了");
			}else {
				rl_tishi.setVisibility(View.GONE);
				ll_yuyin.setVisibility(View.VISIBLE);
				// The time string is milliseconds: "2500" gives 2 after integer division, and
				// "800" gives 0, which is shown as 1, so a clip never shows 0 seconds; a
				// non-numeric value throws NumberFormatException.
				int time=Integer.parseInt(sound.getTime());
				System.out.println("时间值:::"+time);
				//将时间转化为秒，
				time=time/1000;
				System.out.println("除以1000后的值:::"+time);
				if (time==0) {
					time=1;
				}
				tv_shijian.setText(time+"");
				
				imageLoader=new ImageLoader(ctx);
				System.out.println("图片的路径::"+"http://img.app.example/"+sound.getUser().getImagePath());
				// The avatar URL is a fixed host prefix plus the user's image path.
				imageLoader.DisplayImage("http://img.app.example/"+sound.getUser().getImagePath(), cl_touxiang);
				
				rl_yuyin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						soundPlay();
					}
				});
			}
	
		 
		// The avatar listener is set for every row, notice rows included.
		cl_touxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping your own avatar does nothing; the popup is anchored to ll_liaotianshi in
				// the hosting Activity, so ctx must be an Activity that contains that view.
				if (!platenum.equals(sound.getUser().getPlateNumber())) {
					//弹出聊天窗口
					menuWindow = new ShowMessagePopupWindow(ctx,null,ItemYuYinView.this.sound.getUser());
					menuWindow.showAtLocation((View) ((Activity) ctx).findViewById(R.id.ll_liaotianshi), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
				}

			}
		});
	}

	private void soundPlay() {
		// reset puts the player back into its idle state, so setDataSource can be called again
		// after an earlier play; without it a second tap would throw IllegalStateException.
		mMediaPlayer.reset();

		String soundPath=sound.getSoundPath();
		// prepare() is the blocking call, so for a network path the click handler waits until the
		// clip is ready; an exception from setDataSource, prepare or start is only logged.
		try {
			/**
			 * 设置播放的资源地址id或者是网络上面的地址
			 */
			mMediaPlayer.setDataSource(soundPath);
			/**
			 * 准备
			 */
			mMediaPlayer.prepare();
			/**
			 * 播放
			 */
			mMediaPlayer.start();
		} catch (Exception e) {
			System.out.println("播放出现异常");
			e.printStackTrace();
		}
		
	}
}

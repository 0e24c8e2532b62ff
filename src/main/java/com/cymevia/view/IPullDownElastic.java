package com.cymevia.view;

import android.view.View;
import android.view.animation.Animation;

public interface  IPullDownElastic {
	/**
	 * 下拉刷新
	 */
	int PULL_To_REFRESH=1;
	/**
	 * 	释放刷新
	 */
	int RELEASE_To_REFRESH=0;
	
	/**刷新中*/
	int REFRESHING=2;
	
	int DONE=3;
	

	/**
	 * 启动动画
	 * @param animation
	 */
	void startAnimation(Animation animation);

	/**
	 * 清楚动画
	 */
	void clearAnimation();

	/**
	 * 显示箭头
	 * @param visibility
	 */
	void showArrow(int visibility);

	/**
	 * 显示进度条
	 * @param visibility
	 */
	void showProgressBar(int visibility);

	/**
	 * 显示上次更新时间
	 * @param visibility
	 */
	void showLastUpdate(int visibility);
	
	/**
	 * 设置最后刷新时间
	 * @param updateAt
	 */
	void setLastUpdateText(String updateAt) ;
	
	/**
	 * 设置提示文字
	 * @param tips
	 */
	void setTips(String tips);
	
	/**
	 * 改变状态
	 * @param state 状态
	 * @param isBack 是否回退
	 */
	void changeElasticState(int state,boolean isBack);
	
	int getElasticHeight();
	
	View getElasticLayout();
}

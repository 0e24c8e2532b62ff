/*
 * A ListView with a refresh header added as its first header view. The header is kept hidden by a
 * negative top padding equal to its measured height. flushState turns curr_State into the header's
 * text, and the refreshing state shows the header, swaps the arrow for a progress bar and calls
 * the listener's downFlush. flushFinish, called directly or through the handler, hides the header
 * again and sets the state back to pull-to-refresh.
 */
package com.cymevia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.R;

// 下拉刷新列表
public class DownFlushListView extends ListView {

	/**
	 * 刷新头，也包含自定义头
	 */
	private LinearLayout headView;

	/**
	 * 所有的头
	 */
	@ViewInject(R.id.refresh_header_view)
	private LinearLayout refresh_header_view;

	private int downY;

	/**
	 * mesaureHeight is the refresh header's measured height; its negative is the top padding that
	 * hides the header.
	 */
	private int mesaureHeight,footMeasureHeight;

	/**
	 * 动画
	 */
	private RotateAnimation raUP, raDown;

	@ViewInject(R.id.refresh_header_text)
	private TextView refresh_header_text;

	@ViewInject(R.id.refresh_header_imageview)
	private ImageView refresh_header_imageview;

	@ViewInject(R.id.refresh_header_progressbar)
	private ProgressBar progressBar;
	
	/**
	 * footer view
	 */
	private View footer;
	
	private int padTop;
	
	private boolean isAddMore=false;

	/**
	 * curr_State holds one of these three values and starts at STATE_PULL_FLUSH; flushState and
	 * flushFinish read and reset it.
	 */
	private final int STATE_PULL_FLUSH = 1;// 下拉刷新
	private final int STATE_REALSE_FLUSH = 2;// 释放刷新
	private final int STATE_FLUSH_ING = 3;// 刷新中

	private int curr_State = STATE_PULL_FLUSH;

	private IFlushListener flushListener;

	public DownFlushListView(Context context) {
		super(context);
		initView();
	}

	public DownFlushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	

	private void initView() {
		headView = (LinearLayout) View.inflate(getContext(),
				R.layout.refresh_header, null);

		// Injection fills refresh_header_view and the other annotated fields from headView, so it
		// must run before the measure call below, or those fields are still null.
		ViewUtils.inject(this, headView);

		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
		// any layout; a 60px header gives padTop -60, which pushes it fully above the list top.
		refresh_header_view.measure(0, 0);
		mesaureHeight = refresh_header_view.getMeasuredHeight();
		 padTop=-mesaureHeight;
		System.out.println("padTop::"+padTop);
		headView.setPadding(0, padTop, 0, 0);
		addHeaderView(headView);

		// raUP turns the arrow from 0 to 180 degrees around its centre in 300 ms, and fillAfter
		// keeps the final angle.
		raUP = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		raUP.setDuration(300);
		raUP.setFillAfter(true);

		// raDown carries on from 180 to 360 degrees, so the arrow ends in its first orientation.
		raDown = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		raDown.setDuration(300);
		raDown.setFillAfter(true);
	
	}

	/**
	 * 添加自定义头
	 */
	public void addCustomHead(View view) {
		// The view becomes another child of headView, so the top padding shifts it along with the
		// header, but the hidden amount is still only the refresh header's measured height.
		headView.addView(view);
	}


	/**
	 * 改变各种状态
	 */
	private void flushState() {
		switch (curr_State) {

		case STATE_PULL_FLUSH:
			refresh_header_text.setText("下拉刷新");
			break;
		case STATE_REALSE_FLUSH:
			refresh_header_text.setText("释放刷新");
			break;
		case STATE_FLUSH_ING:
			refresh_header_text.setText("正在刷新");
			// 设置为0完全显示刷新头
			headView.setPadding(0, 0, 0, 0);

			// The animation is cleared before hiding the arrow, so a rotation kept by fillAfter
			// does not stay on it.
			refresh_header_imageview.clearAnimation();
			// 隐藏箭头
			refresh_header_imageview.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// 执行监听事件
			if (flushListener != null){
				flushListener.downFlush();
			}

			break;
		}

	}
	
	/**
	 * 刷新完毕的handler
	 */
	private Handler handler=new Handler()
	{
		// Any message ends the refresh, whatever its content; the Handler binds to the looper of
		// the thread that built the view, so other threads can post here to run flushFinish on
		// that thread.
		@Override
		public void handleMessage(Message msg) {
			
			flushFinish();
			
		}
	};

	/**
	 * 刷新完了
	 */
	public void flushFinish() {
		// isAddMore picks the footer branch; otherwise every change made by the refreshing state
		// is undone.
		if(isAddMore)
		{
			// 隐藏上拉加载更多
			footer.setPadding(0, -footMeasureHeight, 0, 0);
		}else{
			padTop=-mesaureHeight;
			headView.setPadding(0, -mesaureHeight, 0, 0);
			progressBar.setVisibility(View.INVISIBLE);
			refresh_header_imageview.setVisibility(View.VISIBLE);
			refresh_header_text.setText("下拉刷新");
			curr_State = STATE_PULL_FLUSH;
		}
		
	}

	public interface IFlushListener {
		void downFlush();

		void upLoadMore();
	}

	public void setOnFlushListener(IFlushListener flushListener) {
		this.flushListener = flushListener;
	}
}

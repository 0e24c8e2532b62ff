/*
 * Hosts two child BaseViews in one FrameLayout and switches between them with two tab buttons. A
 * third button opens PaiSheActivity2. Each switch clears the frame, rebuilds the chosen child
 * through initView, then runs its initData. initView must run before initData here, because the
 * buttons and frame are bound in initView.
 */
package com.cymevia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.PaiSheActivity2;
import com.cymevia.view.zhiboting.WoDeZhiBoView;

import java.util.ArrayList;
import java.util.List;

//直播厅
public class ZhiBoTing2 extends BaseView implements View.OnClickListener {
	@ViewInject(R.id.bt_zhibo)
	private Button bt_zhibo;
	@ViewInject(R.id.bt_wodezhibo)
	private Button bt_wodezhibo;
	@ViewInject(R.id.zhiboting2_fl)
	private FrameLayout zhiboting2_fl;
	@ViewInject(R.id.title_name)
	private TextView title_name;
	@ViewInject(R.id.hint_jiantou)
	private ImageView hint_jiantou;
	/**
	 * Insertion order fixes the tab positions: index 0 is SuoYouZhiBoView2 and index 1 is
	 * WoDeZhiBoView.
	 */
	private List<BaseView> viewlists = new ArrayList<BaseView>();
	@ViewInject(R.id.create_zhibo)
	private ImageButton create_zhibo;
	public ZhiBoTing2(Context ctx) {
		super(ctx);
	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.activity_zhiboting2, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		
		// The children must be added before switchSubPager(0), which reads viewlists.get(0).
		viewlists.add(new SuoYouZhiBoView2(ctx));
		viewlists.add(new WoDeZhiBoView(ctx));
		switchSubPager(0);
		bt_wodezhibo.setOnClickListener(this);
		bt_zhibo.setOnClickListener(this);
		create_zhibo.setOnClickListener(this);
	}

	/**
	 * 
	 * @param position
	 *            表示显示的子view的id
	 */
	private void switchSubPager(int position) {
		// Clearing first keeps a single child in the frame. Even re-selecting the current tab
		// rebuilds its view from scratch.
		zhiboting2_fl.removeAllViews();
		// The child's initView comes before its initData, since views such as those here bind
		// their widgets in initView and use them in initData.
		zhiboting2_fl.addView(viewlists.get(position).initView());
		viewlists.get(position).initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zhibo:
			switchSubPager(0);
			// The selected tab gets white text on the but_left or but_right drawable, and the
			// other gets black text on its but_bai drawable.
			bt_zhibo.setBackgroundResource(R.drawable.but_left);
			bt_zhibo.setTextColor(Color.parseColor("#ffffff"));
			bt_wodezhibo.setTextColor(Color.parseColor("#000000"));
			bt_wodezhibo.setBackgroundResource(R.drawable.but_bai_right);
			break;
		case R.id.bt_wodezhibo:
			switchSubPager(1);
			bt_zhibo.setBackgroundResource(R.drawable.but_bai_left);
			bt_zhibo.setTextColor(Color.parseColor("#000000"));
			bt_wodezhibo.setTextColor(Color.parseColor("#ffffff"));
			bt_wodezhibo.setBackgroundResource(R.drawable.but_right);
			break;
		case R.id.create_zhibo:
			
			// Starts PaiSheActivity2 from this view's context.
			Intent intent = new Intent(ctx,PaiSheActivity2.class);
			ctx.startActivity(intent);
			break;	
		default:
			break;
		}

	}

}

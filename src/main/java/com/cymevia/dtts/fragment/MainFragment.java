/*
 * Hosts the content pages as child fragments in one container, starting with the home page, and
 * switches by hiding one page and showing or adding another. Every other page is created lazily by
 * its getter and reused afterwards. shown() maps a request for the channel page to the home page
 * while no channel is chosen. For a logged-in user it also starts loading contacts and refreshes
 * the conversation page when loading finishes. nowFragment, set by callers, is the page refreshed
 * after an activity result.
 */
package com.cymevia.dtts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.ChannelActivity;
import com.cymevia.dtts.activity.OrderListActivity;
import com.cymevia.dtts.manage.LiaoTianManager;
import com.cymevia.dtts.utils.LianjieBianLiang;

/**
 * 内容页的容器，切换各个页面，首先显示频道列表
 */
public class MainFragment extends Fragment {
	private BaseFragment nowFragment;
	private ShouYeFrament shouYeFrament;
	private ChannelActivity channelFragment;
	private LuYouFragment luYouFragment;
	private DiQuXuanZeFragment diQuXuanZeFragment;
	private AddFrendsFragment addFrendsFragment;
	private ShangChengFragment shangChengFragment;
	private XiTongMessageFragment xiTongMessageFragment;
	private OrderListActivity orderListActivityFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		shouYeFrament = new ShouYeFrament();
		nowFragment = shouYeFrament;
		// The home page is added at once, so any later hide of it acts on an attached fragment.
		getChildFragmentManager().beginTransaction().add(R.id.fl_main, shouYeFrament).commit();
		// 登录用户的路友：Connect只接收已有会话的私聊
		if (getActivity().getSharedPreferences("spname", Context.MODE_PRIVATE).getBoolean("ISLOGIN", false)) {
			LiaoTianManager manager = LiaoTianManager.getInstance(getActivity());
			manager.setOnManagerListen(new LiaoTianManager.ManagerListen() {
				@Override
				public void LoadFinish() {
					// The conversation page may not exist or be attached yet when loading ends, so
					// the refresh is guarded.
					if (luYouFragment != null && luYouFragment.isAdded()) {
						luYouFragment.refreshData();
					}
				}
			});
			manager.loadContancts();
		}
	}

	/**
	 * 隐藏from，显示to（第一次显示时添加）
	 */
	public void changefragment(BaseFragment from, BaseFragment to) {
		to = shown(to);
		// A switch that maps to the same page does nothing, e.g. asking for the channel page while
		// on the home page with no channel chosen.
		if (from == to) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction().hide(from);
		// A page that was added before is shown again and keeps its state instead of being
		// recreated.
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(R.id.fl_main, to);
		}
		// Allowing state loss lets a switch run after the activity's state is saved; such a switch
		// may not be restored later.
		transaction.commitAllowingStateLoss();
	}

	public BaseFragment getNowFragment() {
		return nowFragment;
	}

	public void setNowFragment(BaseFragment nowFragment) {
		this.nowFragment = shown(nowFragment);
	}

	/**
	 * 还没有选过频道时，频道页显示为频道列表
	 */
	private BaseFragment shown(BaseFragment fragment) {
		// With LianjieBianLiang.message null, the channel page maps to the home page; once a
		// channel is set, it maps to itself.
		return fragment == channelFragment && LianjieBianLiang.message == null ? shouYeFrament : fragment;
	}

	/**
	 * 当前频道（LianjieBianLiang.message）的页面
	 */
	public ChannelActivity getChannelFragment() {
		// A page built before any channel was chosen holds a null message and is rebuilt; one
		// holding a message is kept even if the current channel changes later.
		if (channelFragment == null || channelFragment.getArguments().getSerializable("message") == null) {
			channelFragment = new ChannelActivity();
			Bundle bundle = new Bundle();
			bundle.putSerializable("message", LianjieBianLiang.message);
			channelFragment.setArguments(bundle);
		}
		return channelFragment;
	}

	public BaseFragment getLuYouFragment() {
		if (luYouFragment == null) {
			luYouFragment = new LuYouFragment();
		}
		return luYouFragment;
	}

	public DiQuXuanZeFragment getDiQuXuanZeFragment() {
		if (diQuXuanZeFragment == null) {
			diQuXuanZeFragment = new DiQuXuanZeFragment();
		}
		return diQuXuanZeFragment;
	}

	public AddFrendsFragment getAddFrendsFragment() {
		if (addFrendsFragment == null) {
			addFrendsFragment = new AddFrendsFragment();
		}
		return addFrendsFragment;
	}

	public ShangChengFragment getShangChengFragment() {
		if (shangChengFragment == null) {
			shangChengFragment = new ShangChengFragment();
		}
		return shangChengFragment;
	}

	public XiTongMessageFragment getXiTongMessageFragment() {
		if (xiTongMessageFragment == null) {
			xiTongMessageFragment = new XiTongMessageFragment();
		}
		return xiTongMessageFragment;
	}

	public OrderListActivity getOrderListActivityFragment() {
		if (orderListActivityFragment == null) {
			orderListActivityFragment = new OrderListActivity();
		}
		return orderListActivityFragment;
	}

	/**
	 * 登录页返回后刷新当前页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes whichever page nowFragment holds on every result, without checking requestCode
		// or resultCode.
		nowFragment.refreshData();
	}
}

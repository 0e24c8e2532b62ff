/*
 * Presents each channel of a supplied list as one page of a ViewPager. initView inflates the pager
 * layout and injects the pager and its surrounding container. initData configures the pager,
 * forwards container touches to it and attaches the inner adapter. The adapter inflates a tile for
 * each page the pager asks for and titles it with the channel name. Tapping the tile's image opens
 * the chat activity with that entry as the "pindaoinfo" extra. initData reads the injected fields,
 * so initView must run first.
 */
package com.cymevia.view.zhiboting.zhujian;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.LiaoTianShiActivity;
import com.cymevia.dtts.domain.GroupResult;
import com.cymevia.view.BaseView;

import java.io.Serializable;
import java.util.List;

public class JingCaiHuiFang extends BaseView {

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.container)
    private LinearLayout container;

    private List<GroupResult.groupinfo> list;
    private MyViewPager myViewPager;

    public JingCaiHuiFang(Context ctx, Object object) {
        super(ctx);
        list = (List<GroupResult.groupinfo>) object;
    }

    @Override
    public View initView() {
        View view = View.inflate(ctx, R.layout.item_pager, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        // Up to three pages on each side of the current one stay attached, so nearby tiles are not
        // destroyed and re-inflated on every swipe.
        viewpager.setOffscreenPageLimit(3);
        // Leaves a 10-pixel gap between adjacent pages.
        viewpager.setPageMargin(10);

        // Pass touches on the surrounding container on to the pager
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pager's return value becomes the listener's result, so the container reports
                // the touch as handled only when the pager consumed it.
                return viewpager.dispatchTouchEvent(event);
            }
        });
        myViewPager = new MyViewPager();
        viewpager.setAdapter(myViewPager);
    }

    public class MyViewPager extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per list entry; an empty list yields no pages and instantiateItem is never
            // called.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key object for each page is the page view itself, as returned by
            // instantiateItem, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so it can be detached directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A fresh tile is inflated for every page; views removed in destroyItem are not
            // reused.
            View view = View.inflate(ctx, R.layout.item_zhibo, null);
            TextView tv = (TextView) view.findViewById(R.id.item_title);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_bj);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, LiaoTianShiActivity.class);
                    // position is captured as final, so each tile sends its own entry; the cast
                    // requires that entry to be Serializable.
                    intent.putExtra("pindaoinfo", (Serializable) list.get(position));
                    ctx.startActivity(intent);
                }
            });
            tv.setText(list.get(position).channelName);

            // The adapter itself must attach the page to the container before returning it, or the
            // page never appears.
            container.addView(view);
            return view;
        }
    }

}

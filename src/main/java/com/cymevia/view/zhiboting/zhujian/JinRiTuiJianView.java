/*
 * Shows the first channel of a supplied list as one tile. initView inflates the tile layout and
 * injects the annotated image and title fields. initData then titles the tile with that channel's
 * name and makes the image open the chat activity, passing the channel as the "pindaoinfo" extra.
 * initData uses the injected fields, so initView must have run first.
 */
package com.cymevia.view.zhiboting.zhujian;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.LiaoTianShiActivity;
import com.cymevia.dtts.domain.GroupResult;
import com.cymevia.view.BaseView;

import java.io.Serializable;
import java.util.List;

/**
 * 今日推荐
 */
public class JinRiTuiJianView extends BaseView {

    @ViewInject(R.id.iv_bj)
    private ImageView iv;
    @ViewInject(R.id.item_title)
    private TextView item_title;

    private List<GroupResult.groupinfo> list;

    public JinRiTuiJianView(Context ctx, Object object) {
        super(ctx);
        // The untyped argument is cast unchecked; anything other than a List fails here with a
        // ClassCastException.
        list = (List<GroupResult.groupinfo>) object;
    }

    @Override
    public View initView() {
        View view = View.inflate(ctx, R.layout.item_zhibo, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        // Only element 0 is ever used, so the list must hold at least one entry or get(0) throws.
        item_title.setText(list.get(0).channelName);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, LiaoTianShiActivity.class);
                intent.putExtra("pindaoinfo", (Serializable) list.get(0));
                ctx.startActivity(intent);
            }
        });
    }
}

/*
 * Feeds a ListView with order rows, each showing a goods picture, a name and two status labels
 * chosen by the order's status code. The list is filled through addAllList, which adopts the
 * caller's list, or through addList, which appends, and both redraw through notifyDataSetChanged.
 * getView inflates a row once, caches its children in a ViewHolder stored as the row's tag, and
 * rebinds that holder on every reuse. Because of that reuse, each branch of the status switch must
 * set every label it relies on. Images load asynchronously through the shared ImageLoader
 * singleton.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymevia.dtts.R;
import com.cymevia.dtts.model.OrderList;

import java.util.ArrayList;
import java.util.List;

public class ListGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<OrderList.OrderListMessage> listMessages;
    private ImageLoader imageLoader;

    public ListGoodsAdapter(Context context){
        this.context=context;
        listMessages=new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Clears the list but sends no change notice, so an attached ListView keeps the old count
     * until addList, addAllList or another notify runs.
     */
    public void removeAlldata() {
        listMessages.clear();
    }

    /**
     * Takes the caller's list object instead of copying it, so later addList calls append into
     * that same list, and outside changes to it appear on the next redraw.
     */
    public void addAllList(List<OrderList.OrderListMessage> items){
        listMessages=items;
        notifyDataSetChanged();
    }

    public void addList(List<OrderList.OrderListMessage> items){
        listMessages.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return listMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final OrderList.OrderListMessage orderListMessage=listMessages.get(position);
        // On a row's first use the layout is inflated against parent without attaching, and its
        // four child views are cached in the tag so recycled rows skip the lookups.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_orederlist ,parent ,false);
            viewHolder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_goods_name=(TextView)convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tv_draw_statue=(TextView)convertView.findViewById(R.id.tv_draw_statue);
            viewHolder.tv_transit_statue=(TextView)convertView.findViewById(R.id.tv_transit_statue);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Only the order's first image is shown, appended to a fixed host prefix; an order whose
        // image list is empty makes get(0) throw.
        imageLoader.displayImage("http://img.radio-app.example/"+orderListMessage.getGoodsImg().get(0).getUrl(), viewHolder.iv_pic);
        viewHolder.tv_goods_name.setText(orderListMessage.getGoodsName());
        Integer statue=orderListMessage.getOrderStatus();//订单状态   0未领取，1已过期，2已领取，3已送达
        Resources resources=context.getResources();
        // The Integer is unboxed here, so a null status throws; a value outside 0 to 3 matches no
        // case and leaves both labels as the recycled row last set them.
        switch (statue){
            case 0:
                viewHolder.tv_draw_statue.setText("未领取");
                viewHolder.tv_draw_statue.setTextColor(Color.parseColor("#d95f5f"));
                // Unclaimed orders reuse the transit label to show the order's last-time value
                // next to the clock icon.
                viewHolder.tv_transit_statue.setText(orderListMessage.getLastTime());
                viewHolder.tv_transit_statue.setVisibility(View.VISIBLE);
                Drawable drawableleft3 = resources.getDrawable(R.mipmap.shizhong);
                // setCompoundDrawables draws only within bounds already set on the drawable, so
                // the bounds are sized to its minimum width and height first; without this the
                // icon would not appear.
                drawableleft3.setBounds(0, 0, drawableleft3.getMinimumWidth(), drawableleft3.getMinimumHeight());
                viewHolder.tv_transit_statue.setCompoundDrawables(drawableleft3, null, null, null);
                break;
            case 1:
                viewHolder.tv_draw_statue.setText("已过期");
                viewHolder.tv_draw_statue.setTextColor(Color.parseColor("#d95f5f"));
                // Expired orders hide the transit label; GONE also removes its space from the row
                // layout.
                viewHolder.tv_transit_statue.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.tv_draw_statue.setText("已领取");
                viewHolder.tv_draw_statue.setTextColor(Color.parseColor("#646464"));
                viewHolder.tv_transit_statue.setText("待送货");
                viewHolder.tv_transit_statue.setVisibility(View.VISIBLE);
                Drawable drawableleft = resources.getDrawable(R.mipmap.shizhong);
                drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(), drawableleft.getMinimumHeight());
                viewHolder.tv_transit_statue.setCompoundDrawables(drawableleft, null, null, null);
                break;
            // Delivered orders keep the same claim text as case 2 but change the claim color and
            // use the shizhong_lan icon.
            case 3:
                viewHolder.tv_draw_statue.setText("已领取");
                viewHolder.tv_draw_statue.setTextColor(Color.parseColor("#5fb0d9"));
                viewHolder.tv_transit_statue.setVisibility(View.VISIBLE);
                viewHolder.tv_transit_statue.setText("已送达");
                Drawable drawableleft2 = resources.getDrawable(R.mipmap.shizhong_lan);
                drawableleft2.setBounds(0, 0, drawableleft2.getMinimumWidth(), drawableleft2.getMinimumHeight());
                viewHolder.tv_transit_statue.setCompoundDrawables(drawableleft2, null, null, null);
                break;
        }
        return convertView;
    }

    /**
     * Holds a row's child views; one instance lives in each inflated row's tag for the life of
     * that row.
     */
    public class ViewHolder{//优化
        public TextView tv_goods_name;//商品名称
        public TextView tv_draw_statue;//领取状态
        public TextView tv_transit_statue;//物流状态
        public ImageView iv_pic;//商品照片
    }
}

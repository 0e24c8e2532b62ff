/*
 * Lists a user's delivery addresses in one of two modes set by setStatue. Mode 0 shows a selection
 * marker and reports a row tap through RladdressListener.choose; mode 1 shows a delete button and
 * reports a tap through change. In mode 0, the address whose ID equals the ID passed to the
 * constructor is drawn as selected. Pressing delete sends a delete request to the server and drops
 * the row from the local list at once, without waiting for the reply. Rows are recycled through a
 * ViewHolder, so every click handler is reattached on each bind.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.model.GetAddress;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ListGoodsListAdapter extends BaseAdapter {
    private Context context;
    private List<GetAddress.GetAddressmessge>receivingaddressList;
    /**
     * Display mode: 0 for choosing, 1 for editing; getView handles no other values.
     */
    private int statue=0;
    private RladdressListener listener;
    /**
     * ID of the address drawn as selected in mode 0; it is fixed at construction and nothing here
     * changes it.
     */
    private String addressid;
    /**
     * Callbacks for row taps; a listener must be set before any row is tapped, because the click
     * handlers call it without a null check.
     */
    public interface RladdressListener{
        void choose(GetAddress.GetAddressmessge address);
        void change(GetAddress.GetAddressmessge address);
    }
    public void setRladdressListener(RladdressListener listener){
        this.listener=listener;
    }
    public ListGoodsListAdapter(Context context,String id){
        this.context=context;
        receivingaddressList=new ArrayList<>();
        this.addressid=id;
    }
    public void addList(List<GetAddress.GetAddressmessge>items){
        receivingaddressList.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Redraws every row so that buttons, markers and click handlers match the new mode.
     */
    public void setStatue(int stat){
        this.statue=stat;
        notifyDataSetChanged();
    }
    /**
     * Takes the caller's list object instead of copying it, so later addList, addAddress and
     * delete calls change that same list.
     */
    public void addAllList(List<GetAddress.GetAddressmessge>items){
        this.receivingaddressList=items;
        notifyDataSetChanged();
    }
    public void addAddress(GetAddress.GetAddressmessge address){
        receivingaddressList.add(address);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return receivingaddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return receivingaddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Captured as final so the click handlers below act on this row's address even after the
        // view is recycled for another position.
        final GetAddress.GetAddressmessge receivingaddress=receivingaddressList.get(position);
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.list_item_goodsaddress ,parent ,false );
            viewHolder.tv_recivername=(TextView)convertView.findViewById(R.id.tv_recivername);
            viewHolder.reciverphone=(TextView)convertView.findViewById(R.id.reciverphone);
            viewHolder.reciveraddress=(TextView)convertView.findViewById(R.id.reciveraddress);
            viewHolder.bt_delete=(Button)convertView.findViewById(R.id.bt_delete);
            viewHolder.ib_xuanzhong=(ImageButton) convertView.findViewById(R.id.ib_xuanzhong);
            viewHolder.rl_address=(RelativeLayout) convertView.findViewById(R.id.rl_address);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // A mode other than 0 or 1 leaves visibility and the row click handler as the recycled
        // view last had them.
        if(statue==0){
            viewHolder.bt_delete.setVisibility(View.GONE);
            viewHolder.ib_xuanzhong.setVisibility(View.VISIBLE);
            viewHolder.rl_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.ZPL("在选择界面被点击" + "被点击的id::" + receivingaddress.getAddrID());
                    listener.choose(receivingaddress);
                }
            });
            // Compares by value with equals, so a null address ID on the item would throw here.
            if(receivingaddress.getAddrID().equals(addressid)){
                viewHolder.ib_xuanzhong.setBackgroundResource(R.mipmap.xuanzhong);
            }else{viewHolder.ib_xuanzhong.setBackgroundResource(R.mipmap.weixuan);}
        }else if(statue==1){
            viewHolder.bt_delete.setVisibility(View.VISIBLE);
            viewHolder.ib_xuanzhong.setVisibility(View.GONE);
            viewHolder.rl_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.ZPL("在修改界面被点击");
                    listener.change(receivingaddress);
                }
            });
        }
        // Attached in every mode, although the button is visible only in mode 1.
        viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server request and the local removal run independently; if the request
                // fails, the row is already gone and the failure appears only in the log.
                delete(receivingaddress.getAddrID());
                // Removes by object, so the first element equal to this address is dropped, and
                // notifyDataSetChanged then redraws the shorter list.
                receivingaddressList.remove(receivingaddress);
                notifyDataSetChanged();
            }
        });
        viewHolder.tv_recivername.setText(receivingaddress.getName());
        viewHolder.reciverphone.setText(receivingaddress.getPhoneNumber());
        viewHolder.reciveraddress.setText(receivingaddress.getAddress());
        return convertView;
    }
    private void delete(String id){
        // Sends an asynchronous GET with the current user's ID from LianjieBianLiang and the
        // address ID as query parameters; the response is only logged, never parsed.
        HttpUtils.get("http://api.radio-app.example/apiradio/ar/deleteAddr?userID="+LianjieBianLiang.id+"&addrID="+id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.ZPLIntentFauil(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.ZPL(responseString);
            }
        });
    }
    /**
     * Cached child views of one address row, kept in the row's tag.
     */
    public class ViewHolder{
        public TextView tv_recivername;
        public TextView reciverphone;
        public TextView reciveraddress;
        public Button bt_delete;
        public ImageButton ib_xuanzhong;
        public RelativeLayout rl_address;
    }
}

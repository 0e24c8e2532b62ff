/*
 * Shows channel rows, each with a Chinese name and an English name, from a list that grows through
 * addList and is emptied by removeAllData. Each row is inflated once, and its two text views are
 * cached in a ViewHolder kept in the row's tag.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.model.Latest;

import java.util.ArrayList;
import java.util.List;

public class ListMessageAdapter extends BaseAdapter {
    private Context mcontext;
    private List<Latest.ListMessage> listMessages;
    public ListMessageAdapter(Context context){
        mcontext=context;
        listMessages=new ArrayList<>();
    }
    public void addList(List<Latest.ListMessage>items){
        listMessages.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Clears without notifying, so the caller must follow with addList or another notify before
     * the ListView reads the count again.
     */
    public void removeAllData(){
        listMessages.clear();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating without attaching to parent lets the ListView place the row itself; reused
        // rows get their holder back from the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mcontext).inflate(R.layout.item_list_message,parent,false);
            viewHolder.chineseTitle=(TextView)convertView.findViewById(R.id.chineseTitle);
            viewHolder.englistTitle=(TextView)convertView.findViewById(R.id.englishTitle);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.chineseTitle.setText(listMessages.get(position).getChannelName());
        viewHolder.englistTitle.setText(listMessages.get(position).getEnglishName());
        return convertView;
    }
    class ViewHolder{
        public TextView chineseTitle;
        public TextView englistTitle;
    }
}

/*
 * Lists streets with a count for each, one row per entry. addLists replaces all rows as for a
 * fresh load, addList appends as for the next page, and both redraw the list.
 */
package com.cymevia.dtts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevia.dtts.R;
import com.cymevia.dtts.model.QuLumessage;

import java.util.ArrayList;
import java.util.List;

public class ListDiquAdapter extends BaseAdapter {
    private Context context ;
    private List<QuLumessage.Positions> quLumessages;
    public void addLists(List<QuLumessage.Positions> list){
        quLumessages.clear();
        quLumessages.addAll(list);
        notifyDataSetChanged();
    }
    public void addList(List<QuLumessage.Positions> list){
        quLumessages.addAll(list);
        notifyDataSetChanged();
    }
    public ListDiquAdapter(Context context) {
        this.context=context;
        // Created here and afterwards only cleared or extended, so the list reference stays the
        // same.
        quLumessages=new ArrayList<QuLumessage.Positions>();
    }

    @Override
    public int getCount() {
        return quLumessages.size();
    }

    @Override
    public Object getItem(int position) {
        return quLumessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // Inflated against the parent without attaching, then cached in a holder in the row's
            // tag.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_diqujiedao,parent,false);
            viewHolder.tv_lu= (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_ren= (TextView) convertView.findViewById(R.id.tv_renshu);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Prefixing an empty string makes each value a String, so setText shows it as text; a bare
        // int would be read as a string resource id.
        viewHolder.tv_lu.setText(""+quLumessages.get(position).getStreet());
        viewHolder.tv_ren.setText(""+quLumessages.get(position).getCount());
        return convertView;
    }
    class ViewHolder{
        public TextView tv_lu,tv_ren;
    }
}

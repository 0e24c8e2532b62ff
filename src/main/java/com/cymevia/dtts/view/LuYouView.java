/*
 * Shows a list of users near the device's current location, with the city name written into a
 * title view owned elsewhere. initView must run before initData, and setTitle must be called
 * before the response arrives, because the JSON handler writes to both the adapter and the title.
 */
package com.cymevia.dtts.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.adapter.ListDiquAdapter;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.QuLumessage;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;

import org.apache.http.Header;

public class LuYouView extends BaseView {
    private TextView title;
    private ListView listview;
    private ListDiquAdapter diquAdapter;

    private SharedPreferences sp;

    public LuYouView(Context ctx) {
        super(ctx);
        sp = ctx.getSharedPreferences("spname", Context.MODE_PRIVATE);
    }

    public void setTitle(TextView title){
        this.title = title;
    }

    @Override
    public View initView() {
        View view = View.inflate(ctx, R.layout.view_haoyou, null);
        listview = (ListView) view.findViewById(R.id.listview);
        diquAdapter = new ListDiquAdapter(ctx);
        listview.setAdapter(diquAdapter);
        return view;
    }

    @Override
    public void initData() {
        loadata();
    }

    private void loadata() {
        // The stored user ID and the current longitude and latitude go straight into the query
        // string, which always asks for the first page.
        String USERID = sp.getString("USERID", "");
        double longitude = MyApplication.getBDLocation().getLongitude();
        double latitude = MyApplication.getBDLocation().getLatitude();
        String url = "http://api.radio.example/apiradio/ar/getUsersByCity?userID=" + USERID + "&lng=" + longitude + "&lat=" + latitude + "&page=1";
        HttpUtils.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Failures are only logged; the list and title keep whatever they showed before.
                LogUtil.ZPLIntentFauil(i, s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.ZPL("获取数据成功::" + s);
                paseJson(s);
            }
        });

    }

    private void paseJson(String s) {
        Gson gson = new Gson();
        // Gson maps the whole response onto QuLumessage; its obj supplies both the city name and
        // the positions list.
        QuLumessage quLumessage = gson.fromJson(s, QuLumessage.class);
        title.setText(quLumessage.getObj().getCityName());
        diquAdapter.addLists(quLumessage.getObj().getPositions());
    }
}

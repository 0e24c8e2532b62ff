/*
 * Lists nearby users who can be added as friends and sends the add-friend request from each row.
 * getView fills a row with plate number, avatar, a distance bucket and a sex icon, and wires the
 * add button. A logged-in tap goes to sendJiaHaoYou, which shows a progress dialog and issues an
 * HTTP GET, and paseJson handles the reply. On success the contact is saved to the local database,
 * the chat manager reloads its contacts, the row is removed and a notice is published to the other
 * user over Connect. The progress dialog and shared preferences are fields shared by these steps,
 * so the dialog exists before paseJson runs.
 */
package com.cymevia.dtts.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.UserStartActivity;
import com.cymevia.dtts.db.EmessageDbDao;
import com.cymevia.dtts.manage.LiaoTianManager;
import com.cymevia.dtts.model.AddFrend;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.DialogUtils;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;
import com.cymevia.dtts.view.CircleImg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAddFrendAdapter extends BaseAdapter {


    private Context context;
    /**
     * Backing rows, created in the constructor and changed through addLists, addList and removal
     * after a successful add.
     */
    private List<AddFrend.AddFrendMessge> addFrendMessges;
    private SharedPreferences sp;
    /**
     * Own user id, read once from LianjieBianLiang at construction; it is sent as user1 in the
     * request and as the sender id in the published notice.
     */
    private String MyUserId;
    private String plateNum;
    private ImageLoader imageLoader;
    /**
     * Set in sendJiaHaoYou and dismissed in the response callbacks; a newer request replaces the
     * reference.
     */
    private ProgressDialog dialog;

    /**
     * Replaces all rows with the given list, as for a fresh query, then redraws.
     */
    public void addLists(List<AddFrend.AddFrendMessge> list) {
        addFrendMessges.clear();
        addFrendMessges.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the given rows after the current ones, as for a further page, then redraws.
     */
    public void addList(List<AddFrend.AddFrendMessge> list) {
        addFrendMessges.addAll(list);
        notifyDataSetChanged();
    }

    public ListAddFrendAdapter(Context context) {
        this.context = context;
        addFrendMessges = new ArrayList<AddFrend.AddFrendMessge>();

        sp = this.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        MyUserId = LianjieBianLiang.id;
        // Own plate number, taken as the part of the saved auto-login string before its first '#';
        // it is later sent as user_name in the notice.
        plateNum = sp.getString("ZIDONGDENGLUMESSAGE", "").split("#")[0];
        imageLoader = new ImageLoader(this.context);

    }

    @Override
    public int getCount() {
        return addFrendMessges.size();
    }

    @Override
    public Object getItem(int position) {
        return addFrendMessges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created with a fresh row and kept in its tag, so recycled rows skip the
        // findViewById lookups.
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_addfrident, parent, false);
            viewHold.add = (ImageButton) convertView.findViewById(R.id.ib_add);
            viewHold.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHold.plateNum = (TextView) convertView.findViewById(R.id.tv_platenum);
            viewHold.sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewHold.touxing = (CircleImg) convertView.findViewById(R.id.iv_touxiang);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        final AddFrend.AddFrendMessge addFrendMessge = addFrendMessges.get(position);
        viewHold.plateNum.setText(addFrendMessge.getPlateNumber());
        imageLoader.DisplayImage("http://img.radio.example/" + addFrendMessge.getHeaderPath(), viewHold.touxing);
        // The distance arrives as a String of metres, and parseInt throws NumberFormatException if
        // it is not a whole number. For 1500 the first test fails and the second matches, so the
        // row shows the 1k label; 750 shows the raw number with the metres suffix.
        Integer integerdistance = Integer.parseInt(addFrendMessge.getDistance());
        if (integerdistance < 1000) {
            viewHold.distance.setText(addFrendMessge.getDistance() + "米以内");
        } else if (integerdistance < 2000) {
            viewHold.distance.setText("1k米以内");
        } else if (integerdistance < 3000) {
            viewHold.distance.setText("2k米以内");
        } else if (integerdistance < 4000) {
            viewHold.distance.setText("4k米以内");
        } else {
            // 4000 metres and above gets one fixed far-away label.
            viewHold.distance.setText("TMD太远了");
        }
        // Only an exact match with the male value picks the male icon; every other value gets the
        // female icon.
        if (addFrendMessge.getSex().equals("男")) {
            viewHold.sex.setBackgroundResource(R.mipmap.nan_tianjia);
        } else {
            viewHold.sex.setBackgroundResource(R.mipmap.nv_tianjia);
        }
        // A new listener is set on every bind because the row view may be recycled; it captures
        // this row's item and position.
        viewHold.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at tap time, not at bind time, so logging in after the list
                // is shown takes effect at once.
                boolean islogin = sp.getBoolean("ISLOGIN", false);
                if (islogin) {
                    sendJiaHaoYou(addFrendMessge.getUserID(), position);
                } else {
                    // When not logged in, the login screen is started through the main fragment
                    // with request code 0; the cast requires the adapter's context to be a
                    // MainActivityWithFragment.
                    Intent intent = new Intent(context, UserStartActivity.class);
                    ((MainActivityWithFragment) context).findMainFragment().startActivityForResult(intent, 0);
                }
            }
        });
        return convertView;
    }

    private void sendJiaHaoYou(String userID, final int position) {
        // With no network only a toast is shown; no dialog is created and no request is sent.
        if (HttpUtils.isNetworkConnected(context)) {
            dialog = DialogUtils.MyProgressDialog(context, "正在添加好友");
            dialog.show();
            // user1 is this user and user2 the tapped one; the position rides along so the reply
            // can find the row.
            HttpUtils.get("http://api.radio.example/apiradio/ar/addFriend?user1=" + MyUserId + "&user2=" + userID, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the status and body are logged and the dialog closed; the row
                    // stays for another try.
                    LogUtil.ZPLIntentFauil(statusCode, responseString);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    LogUtil.ZPL("连接成功::" + responseString);

                    // paseJson closes the dialog, so this path does not dismiss it here.
                    paseJson(responseString, position);
                }
            });
        } else {
            Myutils.showToast((Activity) context, "网络无连接");
        }
    }

    private void paseJson(String responseString, int position) {

        // Dismissed before parsing so the dialog closes even when the body is not valid JSON and
        // the catch is taken.
        dialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            int msg = jsonObject.getInt("msg");
            // Any other msg value leaves the list and database unchanged and shows no message.
            if (msg == 200) {
                Myutils.showToast((Activity) context, "添加成功");
                // Read by the position captured when the row was bound, before the row is removed
                // below.
                AddFrend.AddFrendMessge addFrendMessge = addFrendMessges.get(position);

                if (!LiaoTianManager.getInstance(context).getConversations().containsKey(addFrendMessge.getUserID())) {//还没有建立过对话

                    // Stores plate number, avatar path, topic and user id; getAllContancts then
                    // reloads the contacts so the new one is present in the manager.
                    EmessageDbDao.getInstance(context).addUser(addFrendMessge.getPlateNumber(), addFrendMessge.getHeaderPath(), addFrendMessge.getPersonTopic(), addFrendMessge.getUserID());
                    LiaoTianManager.getInstance(context).getAllContancts();//数据库数据改变要更新一下
                    // Removing shifts later rows up one place, and notifyDataSetChanged redraws so
                    // the added user disappears from the list.
                    addFrendMessges.remove(position);
                    notifyDataSetChanged();

/////////////////////////////////通知对方更新自己的数据//////////////////////////////////////////////////////////
                    PubFilePara para = new PubFilePara();
                    // The payload carries the server address from LianjieBianLiang, this user's
                    // id, plate number and saved avatar path, and the target's topic and user id,
                    // so the receiving side learns who added it.
                    para.server_ip = LianjieBianLiang.subIp;
                    para.server_port = LianjieBianLiang.subPort;
                    para.id = LianjieBianLiang.id;
                    para.topic = addFrendMessge.getPersonTopic();
                    para.trans_mode = 6;
                    para.toUserID = addFrendMessge.getUserID();
                    para.file_path = addFrendMessge.getPersonTopic();
                    para.chat_mode = 3;//好友聊天方式
                    para.user_name = plateNum;
                    para.portrait_path = sp.getString("HeaderPath", "");//头像的路径
                    Connect.getInstance().pubObjectSendMsg(para);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row view cache kept in each row's tag by getView.
     */
    public class ViewHold {
        public CircleImg touxing;
        public ImageView sex;
        public TextView plateNum;
        public TextView distance;
        public ImageButton add;
    }
}

/*
 * Full-screen text input popup that publishes the typed text to a channel through Connect and
 * shows it locally as the user's own message. setMessage must supply the target Latest.ListMessage
 * before a send, because its channel ID and topic fill the PubFilePara. showPopupWindow opens the
 * popup at the bottom, focuses the field and asks for the soft keyboard 200 ms later through a
 * Handler. On send, the ISLOGIN preference chooses between the stored USERID with a stored name
 * and an anonymous identity. A result of 0 clears the field and closes the popup.
 */
package com.cymevia.dtts.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

public class InputPopWindow extends PopupWindow implements View.OnClickListener
{
    private View contentview;
    private EditText et_word;
    private ImageButton ib_close;
    private ImageButton fasong;
    private Context context;
    private RelativeLayout rl_popinput;
    private SharedPreferences sp;
    /**
     * Written on each send just before it becomes para.user_name.
     */
    private String  platenum;

    /**
     * Target channel. It stays null until setMessage is called, and a send dereferences it.
     */
    private Latest.ListMessage message;

    public void setMessage(Latest.ListMessage message)
    {
        this.message = message;
    }

    public InputPopWindow(Context context)
    {
        this.context = context;
        contentview = LayoutInflater.from(context).inflate(R.layout.pop_input, null);
        et_word = (EditText) contentview.findViewById(R.id.et_word);
        fasong = (ImageButton) contentview.findViewById(R.id.fasong);
        ib_close = (ImageButton) contentview.findViewById(R.id.ib_close);
        rl_popinput = (RelativeLayout) contentview.findViewById(R.id.rl_popinput);
        et_word.setFocusable(true);
        sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        fasong.setOnClickListener(this);
        ib_close.setOnClickListener(this);

        //设置弹出窗体的View
        this.setContentView(contentview);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);

        // Touches outside do not dismiss it. The code closes it only through ib_close, a
        // successful send, or a second showPopupWindow call.
        this.setOutsideTouchable(false);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x90000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 键盘弹出时调整窗口大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Returning false hands every touch on to the normal PopupWindow handling, so this
        // interceptor does not change dispatch.
        this.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return false;
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent)
    {
        if (!this.isShowing())
        {
            // 从底部显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // Focus is requested after showAtLocation, once the field is attached to the popup's
            // window.
            et_word.setFocusable(true);
            et_word.setFocusableInTouchMode(true);
            et_word.requestFocus();
            // The keyboard is requested 200 ms later rather than at once, so the newly shown
            // window has time to take focus. The handler ignores the message's what value and
            // data.
            handler.sendEmptyMessageDelayed(22,200);
        } else
        {
            this.dismiss();
        }
    }

    /**
     * Handles every message the same way by asking the input method service to show the keyboard
     * for et_word.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            InputMethodManager inputManager =
                    (InputMethodManager) et_word.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_word, 0);
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ib_close:
                this.dismiss();
                break;
            case R.id.fasong:
                // Read on each send, so a login made while the popup is open is picked up.
                boolean islogin = sp.getBoolean("ISLOGIN", false);

                String word = et_word.getText().toString();
                if (TextUtils.isEmpty(word))
                {
                    Myutils.showToast((Activity) context, "输入不能为空");
                }   else{
                    //发pub
                    PubFilePara para = new PubFilePara();

                    para.server_ip = LianjieBianLiang.subIp;
                    para.server_port = LianjieBianLiang.subPort;
                    para.channel_id = message.getChannelID();
                    // Default id, which both branches below overwrite.
                    para.id = LianjieBianLiang.id;
                    // chat_mode and trans_mode are fixed at 2 for text publishes, and the local
                    // echo below also uses trans_mode "2".
                    para.chat_mode = 2;
                    para.topic = message.getChannelTopic();
                    para.trans_mode = 2;
                    para.message = word;
                    if (islogin){
                        para.user_type = 1;
                        String userInfo = sp.getString("ZIDONGDENGLUMESSAGE","");
                        // Example: a stored value of "A123#x" gives split[0] "A123" as the user
                        // name, and a value without # yields the whole string.
                        String[] split = userInfo.split("#");
                        String userid = sp.getString("USERID", "");
                        para.id = userid;
                        platenum = split[0];
                        LogUtil.ZPL("我已经登录过了");
                    }else {
                        para.user_type = 0;
                        platenum = "匿名";
                        para.id = LianjieBianLiang.id;
                        LogUtil.ZPL("我没有登陆过");
                    }
                    para.user_name = platenum;
                    LogUtil.ZPL("公共频道的文字pub信息::"+para.toString());

                    // Requires the constructor's context to be a MainActivityWithFragment. The
                    // same context is also cast to Activity for toasts.
                    MainActivityWithFragment mainActivity = (MainActivityWithFragment) context;
                    GetPubMessage obj = new GetPubMessage();
                    obj.setTrans_mode("2");
                    obj.setUsername("我自己");
                    obj.setTextMsg(word);
                    obj.setAudio_create_time(System.currentTimeMillis());
                    // The echo is added to the channel fragment before publishing, so it appears
                    // even when the send below fails.
                    mainActivity.findMainFragment().getChannelFragment().setMySelfSound(obj);
                    LogUtil.ZPL("user_type的值::::::::"+para.user_type);
                    // Only 0 counts as success. On any other result the text and the popup stay,
                    // so the message can be sent again.
                    int i = Connect.getInstance() != null ? Connect.getInstance().pubObjectSendMsg(para) : -1;
                    if (i != 0) {
                        Myutils.showToast((Activity) context, "发送失败");
                        LogUtil.ZPL("pub的返回值::"+i);
                        // Leaves the switch early, skipping the clear and the dismiss.
                        break;
                    }
                    et_word.setText("");

                    Myutils.showToast((Activity) context, "发送成功");
                    LogUtil.ZPL("pub的返回值::"+i);
                    this.dismiss();
                }
                break;
        }
    }
}

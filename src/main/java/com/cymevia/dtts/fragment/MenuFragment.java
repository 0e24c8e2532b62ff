/*
 * Side-menu fragment whose radio buttons decide which child screen the main fragment shows, and
 * whose avatar and plate-number fields come from the "spname" preferences. Each switch calls
 * changefragment with the current and target fragments, then setNowFragment, then usually toggles
 * the activity's menu. Some screens are gated on the stored ISLOGIN flag and the static
 * LianjieBianLiang.ISyanZhengDengLU flag. When either check fails, UserStartActivity is started
 * for a result. onActivityResult reads the returned "statue" extra, updates the verified flag or
 * the shown screen, and reloads the header fields. Other fragments can set isMenuChoose to false
 * before checking a button, so one programmatic selection switches screens without toggling the
 * menu.
 */
package com.cymevia.dtts.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.activity.SettingActivity;
import com.cymevia.dtts.activity.UserStartActivity;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.manage.LiaoTianManager;
import com.cymevia.dtts.model.EMConversation;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.view.CircleImg;

import java.util.HashMap;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as a request code in onActivityResult, not compared with resultCode.
     */
    public static final int Resultok = 100;

    public static final int GifResult = 1001;

    public static final int REQUESTCODE_SETTING=800;
    public static final int REQUESTCODE_ORDERLIST=801;
    public static final int REQUESTCODE_USERSTART=803;
    /**
     * Static, so it is shared by every instance; it is set to true only when the order-list
     * request returns result code 9001.
     */
    public static boolean MYORDERLISTFIRSTJIAOYAN=false ;
    /**
     * When false, the next selection of tv_huanlesong or tv_lipin skips the menu toggle and resets
     * this to true, so only one selection is affected.
     */
    private boolean isMenuChoose = true;


    private CircleImg iv_meau_touxiang;
    private RadioButton tv_lukuang;
    private RadioButton tv_huanlesong;
    private RadioButton tv_lipin;
    private RadioGroup rg_menu;
    private TextView tv_platenum;
    private TextView tv_address;
    private ImageLoader imageLoader;
    private SharedPreferences sp;

    public void setIsMenuChoose(boolean isMenuChoose) {
        this.isMenuChoose = isMenuChoose;
    }

    /**
     * Exposed so other fragments can check this button; setChecked fires the group's checked
     * listener exactly as a user tap does.
     */
    public RadioButton getTv_huanlesong() {
        return tv_huanlesong;
    }
    public RadioButton getTv_lipin() {
        return tv_lipin;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // The same preferences supply HeaderPath, ZIDONGDENGLUMESSAGE and ISLOGIN to the other
        // methods here.
        sp = mActivity.getSharedPreferences("spname", Context.MODE_PRIVATE);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        // The location is read only once, when the view is created, so later location changes do
        // not update this text.
        tv_address.setText(MyApplication.getBDLocation().getCity() + "  " + MyApplication.getBDLocation().getDistrict());
        imageLoader = new ImageLoader(mActivity);
        // This must run before initData, which writes to tv_platenum and iv_meau_touxiang, both
        // bound here.
        findview(view);
        return view;
    }

    @Override
    protected void refreshData() {
        initData();
    }

    @Override
    protected void initData() {
        String path = sp.getString("HeaderPath", "");
        // The stored path is appended directly to the image host.
        imageLoader.DisplayImage("http://img.radio.example/" + path, iv_meau_touxiang);
        // The stored value is '#'-separated and only the first piece is shown; for example,
        // "A123#xyz" shows "A123".
        String[] s = sp.getString("ZIDONGDENGLUMESSAGE", "").split("#");
        // When the first piece is empty, the previous plate text is left in place rather than
        // cleared.
        if (!TextUtils.isEmpty(s[0])) {
            tv_platenum.setText(s[0]);
        }
        super.initData();
    }
    /**
     * Reloads only the avatar; the plate text is refreshed by initData.
     */
    public void refresh() {
        String path = sp.getString("HeaderPath", "");
        imageLoader.DisplayImage("http://img.radio.example/" + path, iv_meau_touxiang);
    }

    private void findview(View view) {
        tv_lukuang = (RadioButton) view.findViewById(R.id.tv_lukuang);
        tv_huanlesong = (RadioButton) view.findViewById(R.id.tv_huanlesong);
        tv_lipin = (RadioButton) view.findViewById(R.id.tv_lipin);
        tv_platenum = (TextView) view.findViewById(R.id.tv_platenum);
        iv_meau_touxiang = (CircleImg) view.findViewById(R.id.iv_meau_touxiang);
        iv_meau_touxiang.setOnClickListener(this);
        rg_menu = (RadioGroup) view.findViewById(R.id.rg_menu);
        // Checked before the listener below is attached, so this default selection triggers no
        // screen switch.
        tv_lukuang.setChecked(true);
        rg_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMenuChoose = true;
            }
        });
        // The next check on the group fires this listener, including checks made by setChecked
        // from code.
        rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every case switches screens in the same order: changefragment with
                // getNowFragment() as the outgoing fragment, then setNowFragment. Reversing the
                // two calls would pass the new fragment as the outgoing one.
                MainFragment mainFragment = ((MainActivityWithFragment) mActivity).findMainFragment();
                Intent intent=new Intent();
                switch (checkedId) {
                    case R.id.tv_lukuang:
                        mainFragment.changefragment(mainFragment.getNowFragment(), mainFragment.getChannelFragment());
                        mainFragment.setNowFragment(mainFragment.getChannelFragment());
                        ((MainActivityWithFragment) mActivity).toggle();
                        break;
                    case R.id.tv_luyou:
                        // When at least one conversation exists, LuYou is shown; otherwise
                        // DiQuXuanZe is shown. Both targets go through the login gate in
                        // chooseFragment.
                        HashMap<String, EMConversation> conversations = LiaoTianManager.getInstance(mActivity).getConversations();
                        if (conversations.size() > 0) {
                            chooseFragment(mainFragment.getLuYouFragment());
                        } else {
                            chooseFragment(mainFragment.getDiQuXuanZeFragment());
                        }
                        ((MainActivityWithFragment) mActivity).toggle();
                        break;
                    case R.id.tv_huanlesong:
                       chooseFragment(mainFragment.getShangChengFragment());
                        // A false value here means the selection came from code rather than a tap,
                        // so the menu stays as it is.
                        if (isMenuChoose) {
                            ((MainActivityWithFragment) mActivity).toggle();
                        } else {
                            isMenuChoose = true;
                        }
                        break;
                    case R.id.tv_xitongmessage:
                        mainFragment.changefragment(mainFragment.getNowFragment(), mainFragment.getXiTongMessageFragment());
                        mainFragment.setNowFragment(mainFragment.getXiTongMessageFragment());
                        ((MainActivityWithFragment) mActivity).toggle();
                        break;
                    case R.id.tv_lipin:
                        // There are three outcomes: logged in and verified shows the order list
                        // here; logged in but not verified, or not logged in, starts
                        // UserStartActivity under REQUESTCODE_USERSTART. A successful login then
                        // shows the order list in onActivityResult.
                        boolean islogin = sp.getBoolean("ISLOGIN", false);
                        if (islogin) {
                            if (LianjieBianLiang.ISyanZhengDengLU) {
                                MainFragment fragment = ((MainActivityWithFragment) mActivity).findMainFragment();
                                fragment.changefragment(fragment.getNowFragment(),fragment.getOrderListActivityFragment());
                                fragment.setNowFragment(fragment.getOrderListActivityFragment());
                            } else {
                                LogUtil.ZPL("您的密码已经过期请您重新登陆");
                                intent.setClass(mActivity, UserStartActivity.class);
                                startActivityForResult(intent, REQUESTCODE_USERSTART);
                            }
                        } else {
                            intent.setClass(mActivity,UserStartActivity.class);
                            startActivityForResult(intent,REQUESTCODE_USERSTART);
                        }
                        if (isMenuChoose) {
                            ((MainActivityWithFragment) mActivity).toggle();
                        } else {
                            isMenuChoose = true;
                        }
                        break;
                    // Opens settings without toggling the menu; returning from settings resets the
                    // selection in onActivityResult.
                    case R.id.tv_zhanghao:
                        intent.setClass(mActivity,SettingActivity.class);
                        startActivityForResult(intent,REQUESTCODE_SETTING);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.iv_meau_touxiang:
                intent.setClass(mActivity,SettingActivity.class);
                startActivityForResult(intent, REQUESTCODE_SETTING);
                break;
        }
    }

    /**
     * Logged in and verified switches to the given fragment. Logged in but not verified starts
     * login under BaseFragmentRequestCode instead. When not logged in at all, the switch happens
     * without any check.
     */
    private void chooseFragment(BaseFragment fragment) {
        MainFragment mainFragment = ((MainActivityWithFragment) mActivity).findMainFragment();
        boolean islogin = sp.getBoolean("ISLOGIN", false);
        if (islogin) {
                if (LianjieBianLiang.ISyanZhengDengLU) {
                    mainFragment.changefragment(mainFragment.getNowFragment(), fragment);
                    mainFragment.setNowFragment(fragment);
                } else {
                    LogUtil.ZPL("您的密码已过期请您从新登陆");
                    Intent intent=new Intent(mActivity,UserStartActivity.class);
                    startActivityForResult(intent,BaseFragmentRequestCode);
                }

        } else {
            mainFragment.changefragment(mainFragment.getNowFragment(), fragment);
            mainFragment.setNowFragment(fragment);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The main fragment is looked up on each result instead of being cached, so the current
        // instance from the activity is used.
        MainFragment mainFragment = ((MainActivityWithFragment) mActivity).findMainFragment();
        switch (requestCode) {
            case Resultok:
                // This assumes the result Intent carries a "statue" extra. "fail" clears the
                // verified flag; either success value sets it and refreshes whichever screen is
                // current.
                String statue = data.getExtras().getString("statue");
                if (statue.equals("fail")) {
                    LogUtil.ZPL("等路注册失败");
                    LianjieBianLiang.ISyanZhengDengLU =false ;
                } else if (statue.equals("login_success") || statue.equals("register_success")) {
                    LogUtil.ZPL("登录成功");
                    LianjieBianLiang.ISyanZhengDengLU =true ;
                    mainFragment.getNowFragment().refreshData();
                }
                break;
            case REQUESTCODE_SETTING:
                // Returning from settings always goes back to the channel screen, with the
                // matching button checked. The checked listener also fires, so the switch and the
                // menu toggle run from there too.
                tv_lukuang.setChecked(true);
                mainFragment.changefragment(mainFragment.getNowFragment(), mainFragment.getChannelFragment());
                mainFragment.setNowFragment(mainFragment.getChannelFragment());
                break;
            case REQUESTCODE_ORDERLIST:
                LogUtil.ZPL("REQUESTCODE_ORDERLIST");
                // Only result code 9001 acts here. It shows ShangChengFragment, raises
                // MYORDERLISTFIRSTJIAOYAN, and checks tv_huanlesong, which also fires the checked
                // listener.
                if (resultCode==9001){
                    mainFragment.changefragment(mainFragment.getNowFragment(), mainFragment.getShangChengFragment());
                    mainFragment.setNowFragment(mainFragment.getShangChengFragment());
                    MYORDERLISTFIRSTJIAOYAN=true;
                    tv_huanlesong.setChecked(true);
                    ((MainActivityWithFragment) mActivity).toggle();
                }
                break;
            case REQUESTCODE_USERSTART:
                String statuer = data.getExtras().getString("statue");
                // On failure the selection falls back to tv_lukuang, so the checked listener shows
                // the channel screen. On success the order list is shown, because
                // REQUESTCODE_USERSTART is only started from the tv_lipin case.
                if (statuer.equals("fail")) {
                    tv_lukuang.setChecked(true);
                } else if (statuer.equals("login_success") || statuer.equals("register_success")) {
                    mainFragment.changefragment(mainFragment.getNowFragment(), mainFragment.getOrderListActivityFragment());
                    mainFragment.setNowFragment(mainFragment.getOrderListActivityFragment());
                }
                break;

        }
        // These reloads run after every request code, including codes not handled above.
        refresh();
        initData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void ThenToDo() {
        MainFragment mainFragment = ((MainActivityWithFragment) mActivity).findMainFragment();
        mainFragment.changefragment(mainFragment.getNowFragment(),mainFragment.getOrderListActivityFragment());
        mainFragment.setNowFragment(mainFragment.getOrderListActivityFragment());
        super.ThenToDo();
    }
}

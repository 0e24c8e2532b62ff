/*
 * Popup with two checkboxes bound to the boolean preferences LUKUANGSHEZHI and YUYINSHEZHI in the
 * "spname" SharedPreferences file. The constructor loads both values, which default to true when
 * absent, then attaches listeners that save each change at once with commit. Toggling the first
 * box also notifies an optional OnClickLuKuangListen and either queues or removes message 100 on
 * RoadConditionService's handler. showPopupWindow switches between showing the popup below an
 * anchor and dismissing it.
 */
package com.cymevia.dtts.popwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.cymevia.dtts.R;
import com.cymevia.dtts.service.RoadConditionService;

/**
 * 播放设置的pop
 */
public class BoFangSheZhiPop extends PopupWindow
{

    private View contentview;
    private Context context;
    private CheckBox cb_lukuang;
    private CheckBox cb_yuyin;
    private SharedPreferences sp;

    public BoFangSheZhiPop(Context context)
    {
        super();
        this.context = context;
        contentview = LayoutInflater.from(context).inflate(R.layout.pop_bofang_set, null);
        sp = this.context.getSharedPreferences("spname",Context.MODE_PRIVATE);
        cb_lukuang = (CheckBox) contentview.findViewById(R.id.cb_lukuang);
        cb_yuyin = (CheckBox) contentview.findViewById(R.id.cb_yuyin);
        boolean lukuang = sp.getBoolean("LUKUANGSHEZHI",true);
        boolean yuyin = sp.getBoolean("YUYINSHEZHI",true);
        // Boxes are only ever set to checked here, so a stored false leaves the box in the state
        // the layout inflated it with.
        if (lukuang)
        {
            cb_lukuang.setChecked(true);
        }
        if (yuyin)
        {
            cb_yuyin.setChecked(true);
        }
        // Listeners are attached after the initial setChecked calls, so loading the stored values
        // neither writes them back nor touches the service handler.
        cb_lukuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    sp.edit().putBoolean("LUKUANGSHEZHI",true).commit();
                    if (onClickLuKuangListen != null){
                        onClickLuKuangListen.choose();
                    }
                    // Needs the RoadConditionService instance to exist when the box is toggled.
                    // Message 100 is queued 300 ms later, and unchecking removes any pending one.
                    RoadConditionService.getInstance().getHandler().sendEmptyMessageDelayed(100, 300L );
                }else {
                    if (onClickLuKuangListen != null){
                        onClickLuKuangListen.nochoose();
                    }
                    sp.edit().putBoolean("LUKUANGSHEZHI",false).commit();
                    RoadConditionService.getInstance().getHandler().removeMessages(100);
                }
            }
        });
        cb_yuyin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    sp.edit().putBoolean("YUYINSHEZHI",true).commit();
                }else{
                    sp.edit().putBoolean("YUYINSHEZHI",false).commit();
                }
            }
        });
        setContentView(contentview);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 0x00 is a fully transparent color, so only the content view is visible.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
    }

    public void showPopupWindow(View parent)
    {
        // A call while the popup is showing dismisses it instead, so one button can both open and
        // close it.
        if (!this.isShowing())
        {
            this.showAsDropDown(parent, 0, 0);
        } else
        {
            this.dismiss();
        }
    }


    /**
     * Optional: when null, the checkbox still saves the preference and drives the service handler,
     * and only the callback is skipped.
     */
    private OnClickLuKuangListen onClickLuKuangListen;
    public void setOnClickLuKuangListen(OnClickLuKuangListen onClickLuKuangListen)
    {
        this.onClickLuKuangListen = onClickLuKuangListen;
    }
    public interface OnClickLuKuangListen
    {
        public void choose();
        public void nochoose();
    }
}

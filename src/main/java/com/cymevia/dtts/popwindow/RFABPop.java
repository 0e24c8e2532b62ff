/*
 * A full-screen popup, opened from a floating button, that lets the user post to the current
 * public channel either by holding a record button or by typing text. The constructor inflates the
 * layout, wires the click handlers and plays an entrance animation on the inner panel. onClick
 * swaps between the voice panel and the text row, and the send button dismisses the popup and then
 * calls fasongword. fasongword reads the login state from SharedPreferences, fills a PubFilePara
 * from the message given through setMessage, shows the text in the channel fragment and publishes
 * it through Connect.
 */
package com.cymevia.dtts.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cymevia.dtts.MainActivityWithFragment;
import com.cymevia.dtts.R;
import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.record.RecordButton;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

/**
 * 点击右下浮动按钮需要出现的popwindow，点击按钮直接说话，点击切换到键盘监听
 * 
 * 
 */
public class RFABPop extends PopupWindow implements View.OnClickListener {
	/**
	 * Must be an Activity, in fact a MainActivityWithFragment, because fasongword casts it both
	 * for toasts and to reach the channel fragment.
	 */
	private Context context;
	private View contenview;
	private ImageButton ib_fasong, ib_fasong_yuyin,ib_qiehuan_to_yuyin;
	private RelativeLayout rl_wenzhi_input,rl_donghua;
	private RecordButton bt_yuyin_pop;// 录音button
	private EditText et_rfabpop;
	private FrameLayout fl_rfbpop;
	private String platenum;// 右下角按钮点击的发送的用户的车牌号
	/**
	 * The channel that text is sent to; setMessage must be called before sending, since fasongword
	 * reads its channel ID and topic directly.
	 */
	private Latest.ListMessage message;// 这个是消息实体
	private SharedPreferences sp;
	
	public View getContenview() {
		return contenview;
	}

	public RelativeLayout getRl_donghua() {
		return rl_donghua;
	}

	public RecordButton getBt_yuyin_pop() {
		return bt_yuyin_pop;
	}
	/**
	 * Stays null until the ib_fasong_yuyin branch of onClick fetches it; the ib_qiehuan_to_yuyin
	 * branch hides the keyboard through this same instance.
	 */
	private InputMethodManager inputManager;

	public RFABPop(Context context) {
		inputManager=null;
		this.context = context;
		contenview = View.inflate(context, R.layout.rfabpop, null);
		ib_fasong = (ImageButton) contenview.findViewById(R.id.ib_fasong);
		ib_fasong_yuyin = (ImageButton) contenview.findViewById(R.id.ib_fasong_yuyin);
		rl_wenzhi_input = (RelativeLayout) contenview.findViewById(R.id.rl_wenzhi_input);
		bt_yuyin_pop = (RecordButton) contenview.findViewById(R.id.bt_yuyin_pop);
		et_rfabpop = (EditText) contenview.findViewById(R.id.et_rfabpop);
		fl_rfbpop=(FrameLayout) contenview.findViewById(R.id.fl_rfbpop);
		ib_qiehuan_to_yuyin=(ImageButton) contenview.findViewById(R.id.ib_qiehuan_to_yuyin);
		rl_donghua=(RelativeLayout) contenview.findViewById(R.id.rl_donghua);
		
		// The entrance animation runs on the inner panel; the exit animation in the touch listener
		// runs on this same view before the popup is dismissed.
		rl_donghua.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rfab_view_anim_in));
		
		ib_qiehuan_to_yuyin.setOnClickListener(this);
		ib_fasong.setOnClickListener(this);
		ib_fasong_yuyin.setOnClickListener(this);
		sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		// 设置RFABPop的View
		this.setContentView(contenview);
		// 设置RFABPop弹出窗口的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置RFABPop弹出窗口的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 软键盘弹出时调整窗口大小
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置RFABPop弹出窗口可点击
		this.setFocusable(true);
		// A semi-transparent black fills the full-screen window behind the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置RFABPop弹出窗口的背景
		this.setBackgroundDrawable(dw);
		// 设置RFABPop弹出窗口动画效果
		this.setAnimationStyle(R.style.inputPop_Style);

		// 点击非输入的区域的时候，解除窗口
		contenview.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout marks where the input area begins, and a release above it
				// counts as a tap on the dimmed area. For example, with a top of 900 a release at
				// y=400 plays the exit animation and then dismisses, while a release at y=1000
				// does nothing.
				int height = contenview.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						Animation anim_out=AnimationUtils.loadAnimation(context, R.anim.rfab_view_anim_out);
						anim_out.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// dismiss waits for the exit animation to end, so the panel
								// animates out instead of vanishing at once.
								dismiss();
							}
						});
						rl_donghua.startAnimation(anim_out);
					}
				}
				// Returning true consumes every touch on the root view, including touches inside
				// the input area that no child handled.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_fasong:
			// The popup is dismissed first; fasongword still reads the EditText afterwards, and
			// its text is still there.
			dismiss();
			fasongword();
			break;
		case R.id.ib_fasong_yuyin:
			// Switches to text entry: the voice panel and record button are hidden, the text row
			// and send button are shown, and the soft keyboard is requested for the EditText.
			fl_rfbpop.setVisibility(View.GONE);
			ib_fasong_yuyin.setVisibility(View.INVISIBLE);
			ib_fasong.setVisibility(View.VISIBLE);
			rl_wenzhi_input.setVisibility(View.VISIBLE);
			bt_yuyin_pop.setVisibility(View.INVISIBLE);
			
			inputManager=(InputMethodManager)et_rfabpop.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.showSoftInput(et_rfabpop, 0);
			break;
		case R.id.ib_qiehuan_to_yuyin:
			// Reverses the branch above: the keyboard is hidden, the voice panel and record button
			// come back, and the text row is hidden.
			inputManager.hideSoftInputFromWindow(et_rfabpop.getWindowToken(), 0);
			fl_rfbpop.setVisibility(View.VISIBLE);
			ib_fasong_yuyin.setVisibility(View.VISIBLE);
			ib_fasong.setVisibility(View.INVISIBLE);
			rl_wenzhi_input.setVisibility(View.INVISIBLE);
			bt_yuyin_pop.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void setMessage(Latest.ListMessage message) {
		this.message = message;
	}

	/**
	 * 发送文字消息到公共频道，并显示到界面上
	 */
	@SuppressWarnings("static-access")
	private void fasongword() {
		// The login flag decides the sender identity below; when the key is absent the sender is
		// treated as anonymous.
		boolean islogin = sp.getBoolean("ISLOGIN", false);
		String word = et_rfabpop.getText().toString();
		// Empty text only shows a toast, and nothing is published.
		if (TextUtils.isEmpty(word)) {
			Myutils.showToast((Activity) this.context, "输入不能为空");
		} else {
			PubFilePara para = new PubFilePara();
			para.server_ip = LianjieBianLiang.subIp;
			para.server_port = LianjieBianLiang.subPort;

			para.channel_id = message.getChannelID();
			para.id = LianjieBianLiang.id;

			// chat_mode and trans_mode are both fixed at 2 for text; the same trans_mode is
			// written, as the string "2", into the local entry below.
			para.chat_mode = 2;
			para.topic = message.getChannelTopic();
			para.trans_mode = 2;
			para.message = word;
			if (islogin) {
				para.user_type = 1;
				// 在sp里把账号密码和车牌号拿出来
				String[] s = sp.getString("ZIDONGDENGLUMESSAGE", "").split(
						"#");
				// 得到用户id
				String id = sp.getString("USERID", "");
				// Logged-in users send with user_type 1, their stored USERID, and as name the part
				// of ZIDONGDENGLUMESSAGE before the first '#'. For example, "A12345#x" gives
				// "A12345", and an empty stored value gives an empty name.
				para.id = id;
				platenum = s[0];
				LogUtil.ZPL("我已经登录过了");
			} else {
				// Anonymous senders use user_type 0, the fixed name 匿名 and the shared id from
				// LianjieBianLiang.
				para.user_type = 0;
				platenum = "匿名";
				para.id = LianjieBianLiang.id;
				LogUtil.ZPL("我没有登陆过");
			}
			para.user_name = platenum;
			LogUtil.ZPL("公共频道的文字pub信息::" + para.toString());
			// 像添加自己的语音一样进行添加到界面上
			// 获得activity对象
			MainActivityWithFragment context = (MainActivityWithFragment) this.context;
			// The text is added to the channel list as the user's own entry before publishing, so
			// it appears even when the publish call returns an error.
			GetPubMessage getPubMessage = new GetPubMessage();
			getPubMessage.setTrans_mode(2 + "");
			getPubMessage.setUsername("我自己");
			getPubMessage.setTextMsg(word);
			getPubMessage.setAudio_create_time(System.currentTimeMillis());
			context.findMainFragment().getChannelFragment()
					.setMySelfSound(getPubMessage);
			LogUtil.ZPL("user_type的值::::::::" + para.user_type);
			// 对pub信息进行pub模式发送出去
			int i = Connect.getInstance().pubObjectSendMsg(para);
			et_rfabpop.setText("");
			if (i == 0) {
				Myutils.showToast((Activity) this.context, "发送成功");
			}
			LogUtil.ZPL("pub的返回值::" + i);
		}
	}
}

/*
 * Feedback form that sends the trimmed text as the suggest query parameter of an HTTP GET, shows a
 * toast, and clears the field once the request succeeds.
 */
package com.cymevia.dtts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends BaseAcitivty implements View.OnClickListener{
	private ImageButton ib_fanhui;
	private Button bt_tijiao;
	private EditText et_yijian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findview();
	}
	private void findview() {
		ib_fanhui=(ImageButton) findViewById(R.id.ib_fanhui);
		et_yijian=(EditText) findViewById(R.id.et_yijian);
		bt_tijiao=(Button) findViewById(R.id.bt_tijiao);
		ib_fanhui.setOnClickListener(this);
		bt_tijiao.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_fanhui:
			finish();
			break;
		case R.id.bt_tijiao:
			submit();
			break;
		default:
			break;
		}
	}
	private void submit() {
		String suggest=et_yijian.getText().toString().trim();
		// Blank or whitespace-only input shows a toast and sends nothing.
		if(TextUtils.isEmpty(suggest)){
			Myutils.showToast(this, "输入不能为空");
		}else{
			// 用户输入需编码后再拼入查询参数
			String encoded;
			try {
				// URLEncoder turns spaces into + and escapes reserved characters, so text such as
				// a&b=c stays one parameter value (a%26b%3Dc) instead of splitting the query.
				encoded=URLEncoder.encode(suggest, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encoded=suggest;
			}
			// The request carries no user id; only the suggestion text is sent.
			HttpUtils.get("http://api.app.example/apiradio/ar/suggest?suggest="+encoded, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					LogUtil.ZPL(responseString);
					Myutils.showToast(FeedbackActivity.this, "提交成功");
					// The field is cleared only on success, so the text stays in place after a
					// failure and can be sent again.
					et_yijian.setText("");
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// A failure is only logged; no message is shown to the user.
					LogUtil.ZPLIntentFauil(statusCode, responseString);
				}
			});
		}
	}
}

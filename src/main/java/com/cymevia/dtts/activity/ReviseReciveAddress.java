/*
 * Edits one saved delivery address. The address arrives as the serializable "message" extra and
 * fills the three fields. Save checks the input, sends the update by HTTP GET with the original
 * address id, and only on a reply whose msg is 200 sets result code 500 and closes, so a confirmed
 * edit can be told apart from a plain back press.
 */
package com.cymevia.dtts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.model.GetAddress;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改一个收货地址，成功时返回500
 */
public class ReviseReciveAddress extends BaseAcitivty {
	/**
	 * Set only after the server confirms the edit; leaving by the back button keeps the default
	 * result instead.
	 */
	public static final int ReviseResultCode = 500;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	private GetAddress.GetAddressmessge message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_address);
		// The extra must be present: if it is missing, message is null and the setText calls below
		// throw.
		message = (GetAddress.GetAddressmessge) getIntent().getSerializableExtra("message");
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		et_name.setText(message.getName());
		et_phone.setText(message.getPhoneNumber());
		et_address.setText(message.getAddress());
		findViewById(R.id.ib_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
			Myutils.showToast(this, "姓名和地址不能为空");
			return;
		}
		if (!Myutils.IsPhonenum(phone)) {
			Myutils.showToast(this, "手机号输入错误");
			return;
		}
		RequestParams params = new RequestParams();
		// The id comes from the address passed in, so it names the record being updated.
		params.add("addrID", message.getAddrID());
		params.add("name", name);
		params.add("phoneNumber", phone);
		params.add("addr", address);
		HttpUtils.get("http://api.station.example/apiradio/ar/updateAddr", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request is only logged; the screen stays open and the user sees no
				// message.
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Any msg other than 200 leaves the screen open without feedback; a body that
					// is not JSON or lacks msg is caught and only printed.
					if (new JSONObject(responseString).getInt("msg") == 200) {
						setResult(ReviseResultCode);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

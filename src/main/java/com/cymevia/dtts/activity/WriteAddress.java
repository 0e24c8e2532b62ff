/*
 * Collects a new delivery address, prefilled from the current location, checks the required fields
 * and sends them to addAddr as query parameters. The screen closes only when the server answers
 * msg 200. It returns result code 201 both on success and on back, and the "result" extra
 * ("success" or "fail") tells the caller which case occurred.
 */
package com.cymevia.dtts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.R;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.model.Receivingaddress;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.dtts.utils.Myutils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteAddress extends BaseAcitivty {
	/**
	 * One result code serves both success and cancel; callers must read the "result" extra to tell
	 * them apart.
	 */
	public static final int WriteAddressResultCode=201;
	public static final int ToAddressListResultCode=202;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_province;
	private ImageButton ib_fanhui;
	private EditText et_city;
	private EditText et_address;
	private EditText et_zipcode;
	private Button bt_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writeaddresss);
		// findview also runs initdata, so the province, city and address fields are prefilled
		// before the save listener exists.
		findview();
		bt_save=(Button)findViewById(R.id.bt_save);
		bt_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values are trimmed, then checked in order: name, phone, province, city, address.
				// The first failure shows a toast and stops. The postcode is optional.
				String name=et_name.getText().toString().trim();
				String phone=et_phone.getText().toString().trim();
				String province=et_province.getText().toString().trim();
				String city=et_city.getText().toString().trim();
				String address=et_address.getText().toString().trim();
				String postcode=et_zipcode.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Myutils.showToast(WriteAddress.this, "用户名不能为空");
					return;
				}if (!(Myutils.IsPhonenum(phone))) {
					Myutils.showToast(WriteAddress.this, "手机号输入错误");
					return;
				}if (TextUtils.isEmpty(province)) {
					Myutils.showToast(WriteAddress.this, "省份不能为空");
					return;
				}if (TextUtils.isEmpty(city)) {
					Myutils.showToast(WriteAddress.this, "城市不能为空");
					return;
				}if (TextUtils.isEmpty(address)) {
					Myutils.showToast(WriteAddress.this, "详细地址不能为空");
					return;
				}
				Receivingaddress receivingaddress=new Receivingaddress();
				receivingaddress.setName(name);
				receivingaddress.setPhone(phone);
				receivingaddress.setProvince(province);
				receivingaddress.setCityname(city);
				receivingaddress.setAddress(address);
				if (TextUtils.isEmpty(postcode)) {
					// An empty postcode is sent as "000000" instead of being left out.
					receivingaddress.setZipcode("000000");
				}else{
					receivingaddress.setZipcode(postcode);
				}
				receivingaddress.setNature(0);
				upload(receivingaddress);
			}
		});
	}
	/**
	 * 上传数据到服务器
	 * @param receivingaddress
	 */
	private void upload(Receivingaddress receivingaddress) {
		String url="http://api.station.example/apiradio/ar/addAddr";
		// 参数交给RequestParams编码，地址里的 & # 等字符不会截断请求
		RequestParams params=new RequestParams();
		// LianjieBianLiang.id is the user ID after a successful auto-login on the splash screen,
		// and the device ID otherwise.
		params.add("userID", LianjieBianLiang.id);
		params.add("name", receivingaddress.getName());
		params.add("phoneNumber", receivingaddress.getPhone());
		params.add("province", receivingaddress.getProvince());
		params.add("city", receivingaddress.getCityname());
		params.add("addr", receivingaddress.getAddress());
		params.add("postNum", receivingaddress.getZipcode());
		HttpUtils.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.ZPLIntentFauil(statusCode, responseString);
				Myutils.showToast(WriteAddress.this, "保存失败");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.ZPL(responseString);
				// Only a JSON reply whose "msg" is 200 closes the screen. A different code or an
				// unparsable body shows "保存失败" and leaves the form open, so the user can retry.
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					int msg=jsonObject.getInt("msg");
					if (msg==200) {
						Intent intent=new Intent();
						intent.putExtra("result", "success");
						setResult(WriteAddressResultCode,intent);
						WriteAddress.this.finish();
					} else {
						Myutils.showToast(WriteAddress.this, "保存失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Myutils.showToast(WriteAddress.this, "保存失败");
				}
				
				
			}
		});
		
	}
	private void findview() {
		et_name=(EditText)findViewById(R.id.et_name);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_province=(EditText)findViewById(R.id.et_province);
		et_city=(EditText)findViewById(R.id.et_city);
		et_address=(EditText)findViewById(R.id.et_address);
		et_zipcode=(EditText)findViewById(R.id.et_zipcode);
		ib_fanhui=(ImageButton)findViewById(R.id.ib_fanhui);
		ib_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button goes through onBackPressed so the "fail" result is set before
				// the activity closes.
				WriteAddress.this.onBackPressed();
			}
		});
		initdata();
	}
	private void initdata() {
		// Prefilled values come from the location that MyApplication last recorded and stay
		// editable.
		BDLocation bdLocation=MyApplication.getBDLocation();
		et_province.setText(bdLocation.getProvince());
		et_city.setText(bdLocation.getCity());
		et_address.setText(bdLocation.getAddrStr());
		
	}
	@Override
	public void onBackPressed() {
		// Sets the cancel result before super.onBackPressed finishes the activity, so the caller
		// receives it.
		Intent intent=new Intent();
		intent.putExtra("result", "fail");
		setResult(WriteAddressResultCode, intent);
		super.onBackPressed();
	}

}

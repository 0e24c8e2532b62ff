/*
 * Shows the signed-in user's plate number, phone number and avatar, and lets the user change the
 * avatar, phone number or password. onCreate reads the plate number from the "config" preferences
 * and loads phone, car id and avatar path from the local UserDao record into fields that the
 * upload methods share. Each change posts a JSON string as the "query" form field to
 * changeUserInfoUrl with xUtils HttpUtils. Each success callback hands the reply to praseResult
 * with a change code, and on msg 200 praseResult updates the local database, the label or the
 * cached avatar file. The avatar path runs from the popup, to the camera or gallery, to the crop
 * activity, then to setPicToView, which saves the image and uploads it.
 */
package com.cymevia.dtts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cymevia.dtts.R;
import com.cymevia.dtts.domain.ServiceResult;
import com.cymevia.popwindow.SelectPicPopupWindow;
import com.cymevia.dtts.utils.ImageLoader;
import com.cymevia.dtts.utils.Md5Utils;
import com.cymevia.util.MyContants;
import com.cymevia.dtts.utils.MyFileUtil;
import com.cymevia.util.MyUtil;
import com.cymevia.dtts.utils.Utils;
import com.cymevia.dtts.view.CircleImg;

import db.UserDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GeRenActivity extends Activity implements View.OnClickListener {
	/**
	 * These codes are passed to praseResult so it knows which change a server reply belongs to.
	 */
	private static final int XIUGAI_TOUXIANG=0;
	private static final int XIUGAI_PHONENUM=1;
	private static final int XIUGAI_PASSWORD=2;
	private Activity act;
	private Context mContext;
	@ViewInject(R.id.geren_back)
	private LinearLayout geren_back;
	private SharedPreferences sp;
	@ViewInject(R.id.touxiang_iv)
	private CircleImg touxiang_iv;
	@ViewInject(R.id.geren_chepaihao_tv)
	private TextView geren_chepaihao_tv;
	private static ProgressDialog pd;
	/**
	 * Holds the avatar path relative to the image host, taken from index 4 of the user record.
	 */
	private String userpath;
	
	private UserDao userDao;
	private SelectPicPopupWindow menuWindow;
	private ImageLoader imageLoader;
	private String changeUserInfoUrl="http://api.carapp.example/ums/userController/changeUserInfo.html" ;
	@ViewInject(R.id.geren_phonenum_ll)
	private LinearLayout geren_phonenum_ll;
	private String resultStr="";
	private ServiceResult paseJson;
	private String mCarid;
	@ViewInject(R.id.geren_phone_tv)
	private TextView geren_phone_tv;
	@ViewInject(R.id.geren_password_ll)
	private LinearLayout geren_password_ll;
	private EditText dialog_phonenum_et;
	private EditText dialog_yushipassword_et;
	private EditText dialog_newpassword_et;
	/**
	 * After uploadPassword this holds the MD5 hash, not the typed text, so praseResult stores the
	 * hashed value locally.
	 */
	private String newPassword;
	private String phoneNum;
	private String plateNum;
	/**
	 * Absolute path of the saved cropped avatar, set by setPicToView; uploadPhoto sends this file
	 * and praseResult copies it.
	 */
	private String urlpath;
	private Button loginBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geren);
		act = this;
		mContext = this;
		ViewUtils.inject(act);
		
		sp=mContext.getSharedPreferences("config", Activity.MODE_PRIVATE);
		imageLoader=new ImageLoader(mContext);
		
		userDao=UserDao.getInstance(mContext);
		
		plateNum=sp.getString(MyContants.plateNum, "");
		// The user record is indexed by position: 2 is the phone number, 3 the car id and 4 the
		// avatar path.
		phoneNum=userDao.getUserByPlatenum(plateNum).get(2);
		userpath=userDao.getUserByPlatenum(plateNum).get(4);
		mCarid=userDao.getUserByPlatenum(plateNum).get(3);
		// praseResult later rebuilds this same URL string and uses its hashCode to name the avatar
		// cache file.
		imageLoader.DisplayImage("http://img.carapp.example/"+userpath, touxiang_iv);
		
		geren_chepaihao_tv.setText(plateNum);
		
		geren_phone_tv.setText(phoneNum);
		
		touxiang_iv.setOnClickListener(this);
		geren_phonenum_ll.setOnClickListener(this);
		geren_password_ll.setOnClickListener(this);
		geren_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.geren_back:
			finish();
			break;
		case R.id.touxiang_iv:
			// The popup's camera and gallery buttons are handled by itemsOnClick.
			menuWindow = new SelectPicPopupWindow(mContext, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) GeRenActivity.this.findViewById(R.id.geren_ll),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.geren_phonenum_ll:
			showMydialog();
			break;
		case R.id.geren_password_ll:
			showPasswordDialog();
			break;
		default:
			break;
		}
	}


	/**
	 * The two EditTexts are kept in fields because uploadPassword reads them after the dialog has
	 * been dismissed.
	 */
	public void showPasswordDialog(){
		AlertDialog.Builder adb=new AlertDialog.Builder(mContext);
		final AlertDialog dialog=adb.create();
		dialog.setCanceledOnTouchOutside(false);
		View view=getLayoutInflater().inflate(R.layout.dialog_password, null);
		
		dialog_yushipassword_et=(EditText) view.findViewById(R.id.dialog_yushipassword_et);
		dialog_newpassword_et=(EditText) view.findViewById(R.id.dialog_newpassword_et);
		
		LinearLayout dialog_password_cancle_tv=(LinearLayout) view.findViewById(R.id.dialog_password_cancle_tv);
		LinearLayout dialog_password_sure_tv=(LinearLayout) view.findViewById(R.id.dialog_password_sure_tv);
		dialog_password_cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog_password_sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				uploadPassword();
			}
		});
		
	
		dialog.setView(view,0,0,0,0);
		dialog.show();
	}

		public void uploadPassword(){
			String oldPassword = dialog_yushipassword_et.getText().toString().trim();
			newPassword = dialog_newpassword_et.getText().toString().trim();
	    	// Both the old and the new password must be non-empty; otherwise only a toast is shown
	    	// and no request is made.
	    	if(!TextUtils.isEmpty(newPassword)&&!TextUtils.isEmpty(oldPassword)){
	    		//加密
	    		newPassword = Md5Utils.encryptMd5(newPassword);
	    		JSONObject jsonObject=new JSONObject();
	    		try {
	    			jsonObject.put("carId", mCarid);
	    			jsonObject.put("key", "password");
	    			jsonObject.put("newValue", newPassword);
	    			jsonObject.put("oldValue", Md5Utils.encryptMd5(oldPassword));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		
	    		String content=String.valueOf(jsonObject);
	    		RequestParams params=new RequestParams();
	    		// The server receives the whole JSON object as the single form field "query".
	    		params.addBodyParameter("query", content);
	    		HttpUtils http=new HttpUtils();
	    		http.send(HttpRequest.HttpMethod.POST, changeUserInfoUrl, params,new RequestCallBack<String>() {
	    			@Override
	    			public void onSuccess(ResponseInfo<String> responseInfo) {
	    				
	    				//成功
	    				resultStr=responseInfo.result;
	    				System.out.println("联网获取的结果:::"+resultStr);
	    				praseResult(resultStr,XIUGAI_PASSWORD);
	    			}
	    			@Override
	    			public void onFailure(HttpException error, String msg) {
	    				MyUtil.showToast(act, "修改失败");
	    			}
	    		});
	    		
	    	}else{
	    		MyUtil.showToast(act, "密码不能为空");
	    	}
	    }
	
	public void showMydialog(){
		AlertDialog.Builder adb=new AlertDialog.Builder(mContext);
		final AlertDialog dialog=adb.create();
		dialog.setCanceledOnTouchOutside(false);
		View view=getLayoutInflater().inflate(R.layout.dialog_phonenum, null);
		
		dialog_phonenum_et=(EditText) view.findViewById(R.id.dialog_phonenum_et);
		// The field is prefilled with the current number so the user can edit it.
		dialog_phonenum_et.setText(phoneNum);
		LinearLayout dialog_phonenum_cancle_tv=(LinearLayout) view.findViewById(R.id.dialog_phonenum_cancle_tv);
		LinearLayout dialog_phonenum_sure_tv=(LinearLayout) view.findViewById(R.id.dialog_phonenum_sure_tv);
		dialog_phonenum_cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog_phonenum_sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				uploadPhonenum();
			}
		});
		
	
		dialog.setView(view,0,0,0,0);
		dialog.show();
	}
	
	public void uploadPhonenum(){
		// The phoneNum field takes the typed value before validation, so on success praseResult
		// can store it and show it.
		phoneNum = dialog_phonenum_et.getText().toString().trim();
		    // If MyUtil.IsPhonenum rejects the number, only a toast is shown and nothing is sent.
		    if(!MyUtil.IsPhonenum(phoneNum)){
		    	MyUtil.showToast(act, "手机号格式不对请重新输入");
		    }else{
		    	JSONObject jsonObject=new JSONObject();
		    	try {
					jsonObject.put("carId", mCarid);
					jsonObject.put("key", "phoneNumber");
					jsonObject.put("newValue", phoneNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	String content=String.valueOf(jsonObject);
		    	System.out.println("在个人信息修改的参数::"+content);
		    	RequestParams params=new RequestParams();
		    	params.addBodyParameter("query", content);
		    	HttpUtils http=new HttpUtils();
		    	http.send(HttpRequest.HttpMethod.POST, changeUserInfoUrl, params,new RequestCallBack<String>() {
		    		@Override
		    		public void onSuccess(ResponseInfo<String> responseInfo) {
		    			
		    			//成功
		    			resultStr=responseInfo.result;
		    			System.out.println("联网获取的结果:::"+resultStr);
		    			praseResult(resultStr,XIUGAI_PHONENUM);
		    		}
		    		@Override
		    		public void onFailure(HttpException error, String msg) {
		    			System.out.println(error.getExceptionCode()+":::::"+msg);
		    			MyUtil.showToast(act, "修改失败");
		    		}
		    	});
		    }
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery (0) and camera (1) results both lead to startPhotoZoom, whose crop result
		// returns here as REQUESTCODE_CUTTING (2).
		switch (requestCode) {
		case REQUESTCODE_PICK:// 直接从相册获取
			try {
				// Cancelling the gallery can give null data; the NullPointerException is caught,
				// and no crop is started.
				startPhotoZoom(data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case REQUESTCODE_TAKE:// 调用相机拍照
			// The camera writes to the file named by IMAGE_FILE_NAME, which itemsOnClick passed as
			// EXTRA_OUTPUT, so only the result code is checked and the intent data is not used.
			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/"+IMAGE_FILE_NAME);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case REQUESTCODE_CUTTING:// 取得裁剪后的图片
			// data is null when cropping is cancelled, and then the avatar stays unchanged.
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static final int REQUESTCODE_CUTTING = 2;
	private static final int REQUESTCODE_PICK = 0;
	private static final int REQUESTCODE_TAKE = 1;
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// The request asks for a 1:1 crop scaled to 300 by 300, with return-data set so the bitmap
		// comes back in the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(null, photo);
			// The bitmap is saved as "temphead.jpg" through MyFileUtil, and the returned path is
			// kept for the upload and the cache copy.
			urlpath = MyFileUtil.saveFile(mContext, "temphead.jpg", photo);
			// The new avatar is shown right away, before the server confirms the upload.
			touxiang_iv.setImageDrawable(drawable);
			//上传到服务器
			uploadPhoto();
		}
	}

	private void uploadPhoto() {
		JSONObject jsonObject=new JSONObject();
    	try {
			jsonObject.put("carId", mCarid);
		} catch (JSONException e) {
			System.out.println("字符串拼接异常");
			e.printStackTrace();
		}
    	String content=String.valueOf(jsonObject);
    	System.out.println("传递的参数::"+content);
    	RequestParams params=new RequestParams();
    	params.addBodyParameter("query", content);
    	// The request is multipart: the car id goes in "query" and the cropped image goes in
    	// "file".
    	params.addBodyParameter("file", new File(urlpath));
    	HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, changeUserInfoUrl, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//成功
				resultStr=responseInfo.result;
				System.out.println("联网获取的结果:::"+resultStr);
				praseResult(resultStr,XIUGAI_TOUXIANG);
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				MyUtil.showToast(act, "您的网络不稳定,请检查网络设置");
			}
		});
	}

	public void praseResult(String result,int code){
		//解析json 
		try {
			JSONObject jsonObject=new JSONObject(result);
			// The reply's "msg" field is read as a string and parsed to an int; 200 means success
			// and any other value shows a failure toast.
			int msg = Integer.parseInt(jsonObject.getString("msg"));
			switch (msg) {
			case 200:
				MyUtil.showToast(act, "上传成功");
				// The change code picks which local state to update; only the one matching branch
				// runs.
				if(code==XIUGAI_PASSWORD){
					userDao.updatePassword(plateNum, newPassword);
				}
				if(code==XIUGAI_PHONENUM){
					userDao.updatePhonenum(plateNum, phoneNum);
					geren_phone_tv.setText(phoneNum);
				}
				if(code==XIUGAI_TOUXIANG){
					// 把新头像写入图片缓存，替换旧头像
					try {
						// The file name is the hashCode of the same URL string that onCreate
						// passed to DisplayImage, placed under /dtts/img on external storage.
						String path=Environment.getExternalStorageDirectory()+"/dtts/img/"+("http://img.carapp.example/"+userpath).hashCode();
						InputStream is=new FileInputStream(urlpath);
						OutputStream os=new FileOutputStream(path);
						Utils.CopyStream(is, os);
						is.close();
						os.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				MyUtil.showToast(act, "修改失败");
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before handling either button.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.takePhotoBtn: {
				// 直接调用相机
				// 激活相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full-size photo to the same file that
				// onActivityResult opens for REQUESTCODE_TAKE.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME)));
				startActivityForResult(intent, REQUESTCODE_TAKE);
			}
				break;
			case R.id.pickPhotoBtn:{
				// 从相册获取
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				// 如果要限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent1, REQUESTCODE_PICK);
			}
			
				break;
			default:
				break;
			}
		}

		
	};

}

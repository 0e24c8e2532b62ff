/*
 * Holds per-user chat conversations in memory and refreshes them. loadContancts requests the
 * friend list over HTTP with the stored USERID; on success paseJson saves each friend to the local
 * message database, getAllContancts rebuilds the map from that database, and the registered
 * listener gets LoadFinish.
 */
package com.cymevia.dtts.manage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cymevia.dtts.db.EmessageDbDao;
import com.cymevia.dtts.model.Contanct;
import com.cymevia.dtts.model.EMConversation;
import com.cymevia.dtts.model.EMessage;
import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class LiaoTianManager {

	/**
	 * Lazily created, unsynchronized singleton; the first Context passed in is kept and later ones
	 * are ignored.
	 */
	private static LiaoTianManager instance;
	private Context context;
	private SharedPreferences sp;
	/**
	 * Keyed by user id; getAllContancts clears and refills this same map, so a reference from
	 * getConversations sees the rebuilt contents.
	 */
	private HashMap<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	private LiaoTianManager(Context context) {
		this.context = context;
		sp = this.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
	}

	public HashMap<String, EMConversation> getConversations() {
		return conversations;
	}

	public static LiaoTianManager getInstance(Context context) {
		if (instance == null) {
			instance = new LiaoTianManager(context);
		}

		return instance;
	}

	public EMConversation getEMConversationByUserId(String userId) {
		return conversations.get(userId);
	}

	/**
	 * Sums each conversation's unread count; 0 when the map is empty.
	 */
	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation item : conversations.values()) {
			count = count + item.getUnreadMsgCount();
		}

		return count;
	}

	public void getAllContancts() {
		// Clearing first drops conversations for users no longer in the database.
		conversations.clear();
		
		List<String> allUserIds = EmessageDbDao.getInstance(context).getAllUserID();
		for (String userId : allUserIds) {
			LogUtil.ZPL("遍历所有的Id::" + userId);
			// Each conversation is built from the messages this query returns for that user, with
			// 20 passed as the count.
			List<EMessage> emessages = EmessageDbDao.getInstance(context).getEmessages(userId, null, 20);
			LogUtil.ZPL("这个id的消息数量::" + emessages.size());
			EMConversation conversation = new EMConversation(userId, emessages, context);

			conversations.put(userId, conversation);
		}
		
	}
	
	public void loadContancts(){

		String userId = sp.getString("USERID", "");

		String url = "http://api.carradio.example/apiradio/ar/getFriends?userID=" + userId;
		HttpUtils.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				// Failures are only logged; LoadFinish is not called and the map keeps its old
				// contents.
				LogUtil.ZPLIntentFauil(statusCode, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.ZPL("联网成功::" + responseString);

				paseJson(responseString);
			}
		});

	}

	/**
	 * Both branches rebuild the map and notify the listener; only a non-empty friend list is first
	 * written to the database.
	 */
	private void paseJson(String responseString) {
		Gson gson = new Gson();
		LogUtil.ZPL("下载联系人的数据::" + responseString);
		Contanct contanct = gson.fromJson(responseString, Contanct.class);
		List<Contanct.ContanctMessage> obj = contanct.getObj();
		if (obj != null && obj.size() != 0) {
			for (Contanct.ContanctMessage message : obj) {

				EmessageDbDao.getInstance(context).addUser(message.getPlateNumber(), message.getHeaderPath(), message.getPersonTopic(),
						message.getUserID());

			}
			getAllContancts();
			// setOnManagerListen must have been called before the response arrives, as LoadFinish
			// is called without a null check.
			managerListen.LoadFinish();
		} else {
			getAllContancts();
			managerListen.LoadFinish();
		}
	}

	private ManagerListen managerListen;

	public void setOnManagerListen(ManagerListen managerListen) {
		this.managerListen = managerListen;
	}

	public interface ManagerListen {
		void LoadFinish();
	}
}

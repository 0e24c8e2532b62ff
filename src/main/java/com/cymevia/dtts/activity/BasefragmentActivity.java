/*
 * Base activity that gets the NotificationManager in onCreate and offers two helpers: a check
 * whether this app's package owns the top running task, and a builder that posts an unread-message
 * alert.
 */
package com.cymevia.dtts.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;

import com.cymevia.dtts.MainActivityWithFragment;

import java.util.List;

public class BasefragmentActivity  extends FragmentActivity {
	protected  NotificationManager notificationManager;
	/**
	 * Used both as the notification id and as the PendingIntent request code, so each new alert
	 * replaces the previous one instead of stacking.
	 */
	private static final int notifiId=11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Asks ActivityManager for the single most recent task and compares its base activity's
	 * package with this app's package, ignoring case.
	 */
	public static boolean isAppRunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		return context.getPackageName().equalsIgnoreCase(runningTaskInfos.get(0).baseActivity.getPackageName());
	}
	/**
	 * The alert shows the unread count as its content text and "platenum: body" as its ticker; it
	 * auto-cancels, and DEFAULT_ALL turns on the default sound, vibration and lights. It relies on
	 * notificationManager, so it must run only after onCreate.
	 */
	protected void  notifyNewMessage(String body,int unreaded,String platenum){
		
		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this)
		.setSmallIcon(getApplicationInfo().icon)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
		.setContentTitle("消息提醒")
		.setContentText("您有"+unreaded+"条未读消息");
		mBuilder.setTicker(platenum+": "+body);
		//点击跳转
		Intent intent =new Intent(this,MainActivityWithFragment.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping opens MainActivityWithFragment in a new task; FLAG_ONE_SHOT allows the
		// PendingIntent to be sent only once.
		PendingIntent pIntent=PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pIntent);
		
		Notification notification=mBuilder.build();
		notification.defaults=Notification.DEFAULT_ALL;
		notificationManager.notify(notifiId,notification);
		
	}
	

}

/*
 * A service connection that ignores both the connect and the disconnect callback, so a bind made
 * with it keeps no reference to the service.
 */
package com.cymevia.dtts.conn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MyServiceConn implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}

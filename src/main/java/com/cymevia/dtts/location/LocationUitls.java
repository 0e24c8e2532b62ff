/*
 * Packs a probe's track into a little-endian binary record, then Base64 and URL encodes it. The
 * first point is written in full and each later point as deltas from the one before, so the pre_*
 * values must advance every loop. Any exception, including an empty point list at get(0), makes
 * the method return null.
 */
package com.cymevia.dtts.location;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class LocationUitls {
	public static final String buildUgcLocationString(ProbeModel model) {
		
		String data = null;
		try {
			// The UTF-8 user id is cut or zero-padded to exactly 8 bytes.
			byte[] user_id = new byte[8];
			byte[] user_id_tmp = model.getUserId().getBytes("UTF-8");
			System.arraycopy(user_id_tmp, 0, user_id, 0, Math.min(user_id_tmp.length, user_id.length));
	
			List<BaseProbeModel> points = model.getPoints();
			
			byte vertex_num = (byte) points.size();
			// Buffer size data_len + 2 matches what is written: 12 header bytes, 15 for the first
			// point, 8 per later point and 2 trailing bytes; 3 points give 43 and 45.
			short data_len = (short) ((vertex_num - 1) * 8 + 25 + 2);
	
			ByteBuffer out = ByteBuffer.allocate(data_len + 2);
			out.order(ByteOrder.LITTLE_ENDIAN);
	
			int pre_lon, pre_lat, pre_time;
			byte speed;
			short dir;
			
			byte navi_stat = 0;
	
			BaseProbeModel point = points.get(0);
	
			out.putShort(data_len);
			out.put(user_id).put(navi_stat).put(vertex_num);
	
			// Coordinates are scaled to millionths and truncated, so 116.397 becomes 116397000;
			// time is in whole seconds.
			pre_lon = (int) (point.getX() * 1000000);
			pre_lat = (int) (point.getY() * 1000000);
			pre_time = (int) (point.getDate().getTimeInMillis() / 1000);
	
			speed = point.getSpeed().byteValue();
			dir = point.getDirection().shortValue();
	
			out.putInt(pre_lon).putInt(pre_lat).putInt(pre_time);
			out.put(speed).putShort(dir);
	
			for (int i = 1; i < vertex_num; i++) {
				point = points.get(i);
	
				int lon = (int) (point.getX() * 1000000);
				int lat = (int) (point.getY() * 1000000);
				int time = (int) (point.getDate().getTimeInMillis() / 1000);
	
				// Deltas are narrowed with no range check, so each step must fit a short and the
				// time step a byte (-128..127 s).
				short lon_diff = (short) (lon - pre_lon);
				short lat_diff = (short) (lat - pre_lat);
				byte time_diff = (byte) (time - pre_time);
				
	
				speed = point.getSpeed().byteValue();
				dir = point.getDirection().shortValue();
	
				out.putShort(lon_diff).putShort(lat_diff);
				out.put(time_diff).put(speed).putShort(dir);
	
				pre_lon = lon;
				pre_lat = lat;
				pre_time = time;
			}
			out.put((byte)13).put((byte)10);
	
			byte[] bytes = out.array();
			// Flag 0 is Base64.DEFAULT, so the text may hold line breaks before URL encoding.
			data = new String(Base64.encode(bytes, 0));
			data = URLEncoder.encode(data, "UTF-8");
		} catch (Exception e) {
		}
		return data;
	}
}

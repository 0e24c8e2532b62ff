/*
 * Packs a probe's track into a little-endian binary record, then Base64-encodes it and URL-encodes
 * the text for a form post. The first point is written in full, and each later point is stored as
 * differences from the one before it.
 */
package com.cymevia.location;

import android.util.Base64;

import com.cymevia.dtts.location.BaseProbeModel;
import com.cymevia.dtts.location.ProbeModel;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * 探测轨迹位置编码
 */
public class LocationUitls {

	/**
	 * 将路况采集地址用base64编码后以字符串格式发送
	 * 
	 * @param probe 探测数据
	 * @return 经URL编码的base64字符串,出错时为null
	 */
	public static final String buildUgcLocationString(ProbeModel probe) {
		try {
			byte navi_stat = 0;
			byte device_id[] = new byte[8];
			byte url_id[] = probe.getUserId().getBytes("utf-8");
			System.arraycopy(url_id, 0, device_id, 0,
					Math.min(url_id.length, device_id.length));
			List<BaseProbeModel> pointGroup = probe.getPoints();
			// The point count must fit a signed byte, so at most 127.
			byte vertex_num = (byte) pointGroup.size();
			final short header_len = 25;
			final short vertex_len = 8;
			final short tensured_def_len = 2;
			// Counts the bytes after the length field: 25 header bytes, 8 per extra point and the
			// 2-byte terminator; the buffer adds 2 for the length field itself. For 3 points: 25 +
			// 2*8 + 2 = 43, and the buffer is 45.
			final short data_len = (short) (header_len + (vertex_num - 1)
					* vertex_len + tensured_def_len);
			ByteBuffer bbuf = ByteBuffer.allocate(data_len + tensured_def_len);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);
			// An empty point list throws here, and the method returns null.
			BaseProbeModel head_point = pointGroup.get(0);
			int current_longitude = (int) (head_point.getX() * 1e6);
			int current_latitude = (int) (head_point.getY() * 1e6);
			int current_time = (int) (head_point.getDate().getTimeInMillis() / 1000);
			byte head_speed = head_point.getSpeed().byteValue();
			short direction = head_point.getDirection().shortValue();
			// 写入头数据
			bbuf.putShort(data_len).put(device_id).put(navi_stat)
					.put(vertex_num).putInt(current_longitude)
					.putInt(current_latitude).putInt(current_time)
					.put(head_speed).putShort(direction);
			// 写入差分数据
			for (int i = 1; i < vertex_num; i++) {
				BaseProbeModel trajectory_point = pointGroup.get(i);
				int next_longitude = (int) (trajectory_point.getX() * 1e6);
				int next_latitude = (int) (trajectory_point.getY() * 1e6);
				int next_time = (int) (trajectory_point.getDate()
						.getTimeInMillis() / 1000);
				// Differences are in millionths of a degree and must fit a short, e.g. 116.397128
				// to 116.397500 gives 372; time steps must fit a byte, up to 127 seconds.
				short next_2_longitude = (short) (next_longitude - current_longitude);
				short next_2_latitude = (short) (next_latitude - current_latitude);
				byte next_2_time = (byte) (next_time - current_time);
				byte speed = trajectory_point.getSpeed().byteValue();
				short azimuth = trajectory_point.getDirection().shortValue();
				bbuf.putShort(next_2_longitude).putShort(next_2_latitude)
						.put(next_2_time).put(speed).putShort(azimuth);
				current_longitude = next_longitude;
				current_latitude = next_latitude;
				current_time = next_time;
			}
			// 写入结束符\r\n
			byte b1 = (byte) 13;
			byte b2 = (byte) 10;
			bbuf.put(b1).put(b2);
			// 进行Base64编码
			String base64Str = new String(Base64.encode(bbuf.array(), 0));

			// 进行网络传输的url编码
			String postStr = URLEncoder.encode(base64Str, "UTF-8");
			// Flag 0 is Base64.DEFAULT, which inserts line breaks, and URL encoding turns them
			// into %0A.
			return postStr;
		} catch (Exception e) {
			return null;
		}

	}

}

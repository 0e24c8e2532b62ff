package com.cymevia.dtts.domain;

import java.util.List;

public class WeiZhangJSON {
	
	public List<WeiZhangJson> obj;



	public class WeiZhangJson {
		/**
		 * wfjc : 超速50-70%以上
		 * wfjf : 6
		 * fkje : 200
		 * wfsj : 1415801082000
		 * wfdz : (Q)205[旬宜]K5245205[旬宜公路]
		 */

		public String wfjc;
		public String wfdz;
		public int wfjf;
		public int fkje;
		/**
		 * wfsj is a 13-digit millisecond timestamp in the sample, hence long.
		 */
		public long wfsj;
	}
}

/*
 * Response model: flag, msg and obj as a list of entries each with wfjc, wfjf, fkje, wfsj and
 * wfdz.
 */
package com.cymevia.dtts.domain;

import java.util.List;

public class WeiZhangJson2{

	public boolean flag;
	public String msg;
	public List<WeiZhangList> obj;


	public class WeiZhangList {
		public String wfjc;
		public int wfjf;
		public int fkje;
		public long wfsj;
		public String wfdz;
	}
}

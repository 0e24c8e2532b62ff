/*
 * Response model with flag and msg status plus obj holding three lists of the same Info entry
 * type, matching the myConcerningList, defriendList and concernMeList keys of the sample.
 */
package com.cymevia.dtts.domain;

import java.util.List;

public class ConcerningList {

	/**
	 * flag : true
	 * msg : 2
	 * obj : {"myConcerningList":[{"name":"PLATE1","portraitPath":"http://192.168.1.222/modelIcon","carId":"2","praises":"0","countc":0}],"defriendList":[{"name":"PLATE3","portraitPath":"http://192.168.1.222/modelIcon","carId":"4","praises":"0","countc":0}],"concernMeList":[{"name":"PLATE2","portraitPath":"http://192.168.1.222/modelIcon","carId":"3","praises":"0","countc":0}]}
	 */

	public boolean flag;
	public String msg;
	public BackObject obj;


	/**
	 * All three lists reuse Info, so each entry carries a name, portrait path, car id and two
	 * counts.
	 */
	public class BackObject {
		public List<Info> myConcerningList;
		public List<Info> defriendList;
		public List<Info> concernMeList;


	}
	/**
	 * name : PLATE1
	 * portraitPath : http://192.168.1.222/modelIcon
	 * carId : 2
	 * praises : 0
	 * countc : 0
	 */

	public class Info {
		public String name;
		public String portraitPath;
		public String carId;
		public int praises;
		public int countc;
	}
}

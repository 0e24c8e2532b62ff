/*
 * Serializable holder of a title, plate number and count, all Strings; the no-arg constructor
 * leaves all three null.
 */
package com.cymevia.dtts.domain;

import java.io.Serializable;

/**
 *  频道对象
 *
 */
public class PinDaoInfo implements Serializable{

	    public String title;
	    public String plateNum;
	    public String count;
		public PinDaoInfo() {
			super();
		}
		public PinDaoInfo(String title, String plateNum, String count) {
			super();
			this.title = title;
			this.plateNum = plateNum;
			this.count = count;
		}
	    
	    
}

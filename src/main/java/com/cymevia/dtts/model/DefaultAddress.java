package com.cymevia.dtts.model;

import java.io.Serializable;

public class DefaultAddress implements Serializable {
	private boolean flag;
	private Integer msg;
	private DefaultAddresMessage obj;

	public Integer getMsg() {
		return msg;
	}

	public DefaultAddresMessage getObj() {
		return obj;
	}

	public class DefaultAddresMessage implements Serializable {
		private String addrID;
		private String name;
		private String phoneNumber;
		private String address;

		public String getAddrID() {
			return addrID;
		}

		public String getName() {
			return name;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getAddress() {
			return address;
		}
	}
}

package com.cymevia.dtts.model;

import java.util.List;
import java.io.Serializable;

public class GetAddress implements Serializable {
	private boolean flag;
	private Integer msg;
	private List<GetAddressmessge> obj;

	public List<GetAddressmessge> getObj() {
		return obj;
	}

	public class GetAddressmessge implements Serializable {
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

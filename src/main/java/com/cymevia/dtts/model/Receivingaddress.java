package com.cymevia.dtts.model;

/**
 * 填写的收货地址
 */
public class Receivingaddress {
	private String name;
	private String phone;
	private String province;
	private String cityname;
	private String address;
	private String zipcode;
	private int nature;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCityname() {
		return cityname;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}
}

/*
 * A plain holder for one listed user's details: brand, phone type, plate number, image path,
 * location, a type code and car id. Every field is a String with its own getter and setter and
 * starts as null; nothing is validated, so the type code is kept exactly as given.
 */
package com.cymevia.dtts.domain;

/**
 * 旧版列表中的一个用户；type为3.0下线、3.1上线、3.2点赞
 */
public class User {
	private String brand;
	private String phoneType;
	private String plateNumber;
	private String imagePath;
	private String location;
	private String type;
	private String carId;

	public String getBrand() {
		return brand;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public String getCarId() {
		return carId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getLocation() {
		return location;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public String getType() {
		return type;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public void setType(String type) {
		this.type = type;
	}
}

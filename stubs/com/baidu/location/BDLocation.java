// Stand-in for the Baidu location SDK (a device, not rebuilt here): one fix, with the getters the app calls.
// Speed is in km/h and direction in degrees, as the app reads them.
package com.baidu.location;

public class BDLocation {
	private double longitude;
	private double latitude;
	private float speed;
	private float direction;
	private String province = "";
	private String city = "";
	private String district = "";
	private String addrStr = "";

	public BDLocation() {
	}

	BDLocation(android.location.Location fix, android.location.Address address) {
		longitude = fix.getLongitude();
		latitude = fix.getLatitude();
		speed = fix.getSpeed() * 3.6f;
		direction = fix.getBearing();
		if (address != null) {
			province = String.valueOf(address.getAdminArea());
			city = String.valueOf(address.getLocality());
			district = String.valueOf(address.getSubLocality());
			addrStr = String.valueOf(address.getAddressLine(0));
		}
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public float getSpeed() {
		return speed;
	}

	public float getDirection() {
		return direction;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}

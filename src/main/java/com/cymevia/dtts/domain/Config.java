/*
 * Mutable bean of publish parameters: send distance, channel id, product id and type, car id,
 * group topic, feature type and id, and send type. Each field has a plain getter and setter with
 * no checks.
 */
package com.cymevia.dtts.domain;

/**
 * 用于组pub时的参数
 *
 */
public class Config {

	/**
	 * 发送距离
	 */
	private int sendDistance;
	private String channelID;
	private String productId;
	private int productType;
	private String carId;
	/**
	 * 群组对应的topic
	 */
	private String passTopic;//36位UUID
	/**
	 * 0表示普通,1表示在线,2表示问答,3表示汇报
	 */
	private int featureType;
	/**
	 * 指群组的id,top值
	 */
	private String featureId;
	/**
	 * 0表示普通,1表示在线,2表示问答,3表示汇报
	 */
	private int sendType;
	
	/**
	 * An unset int reads 0 and an unset String reads null, so callers see those until a setter
	 * runs.
	 */
	public int getSendDistance() {
		return sendDistance;
	}

	public void setSendDistance(int sendDistance) {
		this.sendDistance = sendDistance;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getPassTopic() {
		return passTopic;
	}

	public void setPassTopic(String passTopic) {
		this.passTopic = passTopic;
	}

	public int getFeatureType() {
		return featureType;
	}

	public void setFeatureType(int featureType) {
		this.featureType = featureType;
	}

	public String getFeatureId() {
		return featureId;
	}

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public int getSendType() {
		return sendType;
	}

	/**
	 * Accepts any int; nothing limits it to the four codes listed in the field's Javadoc.
	 */
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

}

package com.cymevia.dtts.model;

import java.util.List;

public class OrderList {
	private boolean flag;
	private Integer msg;
	private List<OrderListMessage> obj;

	public List<OrderListMessage> getObj() {
		return obj;
	}

	public class OrderListMessage {
		private String orderID;
		private String goodsName;
		private String lastTime;
		private Integer orderStatus;
		private List<GoodsImgUrl> goodsImg;

		public String getOrderID() {
			return orderID;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getLastTime() {
			return lastTime;
		}

		public Integer getOrderStatus() {
			return orderStatus;
		}

		public List<GoodsImgUrl> getGoodsImg() {
			return goodsImg;
		}
	}

	public class GoodsImgUrl {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}

package com.cymevia.dtts.model;

import java.util.List;

public class Order {
	private boolean flag;
	private Integer msg;
	private OrderMessage obj;

	public OrderMessage getObj() {
		return obj;
	}

	public class OrderMessage {
		private String code;
		private String goodsName;
		private String nowPrice;
		private String tsPrice;
		private String oriPrice;
		private List<OrderImage> goodsImg;

		public String getCode() {
			return code;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getNowPrice() {
			return nowPrice;
		}

		public String getTsPrice() {
			return tsPrice;
		}

		public String getOriPrice() {
			return oriPrice;
		}

		public List<OrderImage> getGoodsImg() {
			return goodsImg;
		}
	}

	public class OrderImage {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}

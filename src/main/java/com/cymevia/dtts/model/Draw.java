/*
 * Plain data holder for a flag, an Integer msg and a DrewMessage payload, which wraps an Integer
 * type and one Goods record. Goods holds a name, a link, an order id, three prices and a list of
 * urlmessage image entries. Values are only stored and returned, with no checks.
 */
package com.cymevia.dtts.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable like its inner classes, which carry a hidden reference to their Draw.
 */
public class Draw implements Serializable {
	 /**
	  * Primitive, so it reads false until set.
	  */
	 private boolean flag;
     private Integer msg;
     private DrewMessage obj;

     public boolean isFlag() {
         return flag;
     }

     public void setFlag(boolean flag) {
         this.flag = flag;
     }

     public Integer getMsg() {
         return msg;
     }

     public void setMsg(Integer msg) {
         this.msg = msg;
     }

     public DrewMessage getObj() {
         return obj;
     }

     public void setObj(DrewMessage obj) {
         this.obj = obj;
     }
    
	/**
	 * Java serialization of this non-static inner class also writes the hidden reference to its
	 * enclosing Draw.
	 */
	public class DrewMessage implements Serializable{
		/**
		 * Public and also exposed through getGoods and setGoods, so callers can write it without
		 * going through the setter.
		 */
		public Goods goods;
		public Integer type;

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public Goods getGoods() {
			return goods;
		}

		public void setGoods(Goods goods) {
			this.goods = goods;
		}

	}
	
	/**
	 * Each Goods needs an enclosing Draw to be created, and serializing a Goods also writes that
	 * Draw.
	 */
	public class Goods implements Serializable{
		private String goodsUrl;
		public List<urlmessage> goodsImg; 
		public String goodsName;
		/**
		 * Prices are kept as strings, so any arithmetic or comparison on them needs parsing first,
		 * and an unset price is null.
		 */
		private String nowPrice;//现在价格
		private String orderID;
		private String oriPrice;//原来价格
		private String tsPrice;
		public String getGoodsUrl() {
			return goodsUrl;
		}
		public void setGoodsUrl(String goodsUrl) {
			this.goodsUrl = goodsUrl;
		}
		public List<urlmessage> getGoodsImg() {
			return goodsImg;
		}
		public void setGoodsImg(List<urlmessage> goodsImg) {
			this.goodsImg = goodsImg;
		}
		public String getGoodsName() {
			return goodsName;
		}
		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}
		public String getNowPrice() {
			return nowPrice;
		}
		public void setNowPrice(String nowPrice) {
			this.nowPrice = nowPrice;
		}
		public String getOrderID() {
			return orderID;
		}
		public void setOrderID(String orderID) {
			this.orderID = orderID;
		}
		public String getOriPrice() {
			return oriPrice;
		}
		public void setOriPrice(String oriPrice) {
			this.oriPrice = oriPrice;
		}
		public String getTsPrice() {
			return tsPrice;
		}
		public void setTsPrice(String tsPrice) {
			this.tsPrice = tsPrice;
		}
		
	}
	
	
	/**
	 * Each entry carries a single url, and Goods.goodsImg holds a list of them.
	 */
	public class urlmessage implements Serializable{
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
		
	}
}

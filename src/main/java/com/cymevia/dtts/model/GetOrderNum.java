package com.cymevia.dtts.model;

public class GetOrderNum {
	 private boolean flag;
     private Integer msg;
     private orderNumMessage obj;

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

     public orderNumMessage getObj() {
         return obj;
     }

     public void setObj(orderNumMessage obj) {
         this.obj = obj;
     }

     /**
      * Non-static inner class. orderNum is a public Integer, so it can be read directly and may be
      * null.
      */
     public class orderNumMessage{
     	public Integer orderNum;

		public Integer getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(Integer orderNum) {
			this.orderNum = orderNum;
		}
     	
     }
}

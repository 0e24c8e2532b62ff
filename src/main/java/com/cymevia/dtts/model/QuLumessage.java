/*
 * Plain data holder for a flag, an Integer msg and a QuLumess payload that names a city by code
 * and name and lists Positions, each a street with an Integer count. Lists are stored and returned
 * by reference.
 */
package com.cymevia.dtts.model;

import java.util.List;

public class QuLumessage {
     private boolean flag;
     private Integer msg;
     private QuLumess obj;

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

     public QuLumess getObj() {
         return obj;
     }

     public void setObj(QuLumess obj) {
         this.obj = obj;
     }

     public class QuLumess{
          private String cityCode;
          private String cityName;
          /**
           * Null until set, so readers must check it before iterating.
           */
          private List<Positions> positions;
          
        public String getCityCode() {
			return cityCode;
		}
		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}
		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
		public List<Positions> getPositions() {
			return positions;
		}
		public void setPositions(List<Positions> positions) {
			this.positions = positions;
		}
		
     }
     /**
      * Declared beside QuLumess rather than inside it, so each Positions is bound to a QuLumessage
      * instance, as in quLumessage.new Positions().
      */
     public class Positions{
    	 /**
    	  * Boxed, so a missing count is null rather than 0.
    	  */
    	 private Integer count;
    	 private String street;
		public Integer getCount() {
			return count;
		}
		public void setCount(Integer count) {
			this.count = count;
		}
		public String getStreet() {
			return street;
		}
		public void setStreet(String street) {
			this.street = street;
		}
    	 
     }
}

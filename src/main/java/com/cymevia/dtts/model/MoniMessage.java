/*
 * Plain data holder for a flag, an Integer msg and a Moni payload whose only content is a traffic
 * string. Creating a Moni needs an enclosing MoniMessage, as in moniMessage.new Moni().
 */
package com.cymevia.dtts.model;

public class MoniMessage {
	 private boolean flag;
     private Integer msg;
     private Moni obj;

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

     public Moni getObj() {
         return obj;
     }

     public void setObj(Moni obj) {
         this.obj = obj;
     }

    public class Moni{
    	private String traffic;

		public String getTraffic() {
			return traffic;
		}

		public void setTraffic(String traffic) {
			this.traffic = traffic;
		}
    	
    }
}

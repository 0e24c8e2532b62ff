/*
 * Plain data holder for a flag, an Integer msg and a Loadingmessage payload with a host, an
 * Integer port, a picture URL and a public topic. Fields are only stored and returned.
 */
package com.cymevia.dtts.model;

public class Loading {
     private boolean flag;
     private Integer msg;
     private Loadingmessage obj;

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

     public Loadingmessage getObj() {
         return obj;
     }

     public void setObj(Loadingmessage obj) {
         this.obj = obj;
     }

     public class Loadingmessage{
     	private String CNSHost;
     	private String loadingPicUrl;
     	private String publicTopic;
     	/**
     	 * Boxed, so it is null when unset, and unboxing it into an int port throws
     	 * NullPointerException.
     	 */
     	private Integer CNSPort;
		public String getPublicTopic() {
			return publicTopic;
		}
		public void setPublicTopic(String publicTopic) {
			this.publicTopic = publicTopic;
		}
		public String getCNSHost() {
			return CNSHost;
		}
		/**
		 * The parameter and the field differ only in first-letter case, so the plain assignment
		 * targets the field.
		 */
		public void setCNSHost(String cNSHost) {
			CNSHost = cNSHost;
		}
		public Integer getCNSPort() {
			return CNSPort;
		}
		public void setCNSPort(Integer cNSPort) {
			CNSPort = cNSPort;
		}
		public String getLoadingPicUrl() {
			return loadingPicUrl;
		}
		public void setLoadingPicUrl(String loadingPicUrl) {
			this.loadingPicUrl = loadingPicUrl;
		}
     	
     }
}

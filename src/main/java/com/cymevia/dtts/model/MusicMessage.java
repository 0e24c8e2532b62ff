/*
 * Serializable data holder for a flag, an Integer msg and a MuMessage payload that describes one
 * item by title, media URL, picture path and Integer id. Values are stored and returned without
 * checks.
 */
package com.cymevia.dtts.model;

import java.io.Serializable;

public class MusicMessage implements Serializable{
	 private boolean flag;
     private Integer msg;
     private MuMessage obj;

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

     public MuMessage getObj() {
         return obj;
     }

     public void setObj(MuMessage obj) {
         this.obj = obj;
     }

    /**
     * Non-static inner class, so serializing a MuMessage also writes its enclosing MusicMessage,
     * and creating one needs an instance, as in musicMessage.new MuMessage().
     */
    public class MuMessage implements Serializable{
    	private String title;
    	private String materialUrl;
    	private String materialPicPath;
    	/**
    	 * Boxed, so an unset id is null rather than 0.
    	 */
    	private Integer  materialID;
		public String getMaterialPicPath() {
			return materialPicPath;
		}
		public void setMaterialPicPath(String materialPicPath) {
			this.materialPicPath = materialPicPath;
		}
		public Integer getMaterialID() {
			return materialID;
		}
		public void setMaterialID(Integer materialID) {
			this.materialID = materialID;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getMaterialUrl() {
			return materialUrl;
		}
		public void setMaterialUrl(String materialUrl) {
			this.materialUrl = materialUrl;
		}
    	
    }
}

package com.cymevia.dtts.model;

import java.io.Serializable;

public class Share implements Serializable {
	private boolean flag;
	private Integer msg;
	private ShareMessage obj;

	public ShareMessage getObj() {
		return obj;
	}

	public class ShareMessage implements Serializable {
		private String id;
		private String txt1;
		private String txt2;
		private String txt3;
		private String img;
		private String url;
		private Integer type;

		public String getId() {
			return id;
		}

		public String getTxt1() {
			return txt1;
		}

		public String getTxt2() {
			return txt2;
		}

		public String getTxt3() {
			return txt3;
		}

		public String getImg() {
			return img;
		}

		public String getUrl() {
			return url;
		}

		public Integer getType() {
			return type;
		}
	}
}

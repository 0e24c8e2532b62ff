package com.cymevia.dtts.model;

public class Version {
	private boolean flag;
	private Integer msg;
	private VersionMessage obj;

	public VersionMessage getObj() {
		return obj;
	}

	public class VersionMessage {
		private String type;
		private String url;
		private String info;

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public String getInfo() {
			return info;
		}
	}
}

package com.cymevia.dtts.model;

public class ShnagchengWord {
	private boolean flag;
	private Integer msg;
	private WordMessage obj;

	public WordMessage getObj() {
		return obj;
	}

	public class WordMessage {
		private String txt1;
		private String txt2;

		public String getTxt1() {
			return txt1;
		}

		public String getTxt2() {
			return txt2;
		}
	}
}

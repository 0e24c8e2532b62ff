package com.cymevia.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * 解析路况秘书返回的XML，取出路况描述
 */
public class XMLjjiexi {
	private final String xml;
	private String desption;

	public XMLjjiexi(String xml) {
		this.xml = xml;
	}

	public void paseXML() throws DocumentException {
		Document document = DocumentHelper.parseText(xml);
		desption = document.getRootElement().elementText("desption");
	}

	public String getDesption() {
		return desption;
	}
}

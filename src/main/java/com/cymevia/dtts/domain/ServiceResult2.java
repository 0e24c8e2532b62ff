package com.cymevia.dtts.domain;

/**
 * 第二个联网的对象
 *
 */
public class ServiceResult2 {

	/**
	 * msg : 0
	 * obj : {"topic":"3453453-45345-43ddfe53-xvcs243-e","featureId":"9de01e5d-5344-49d9-88a2-8dcdb409c380","carId":1,"plateNumber":"藏A88888","port":1883,"host":"192.168.1.225","burl":"http//192.168.1.225/iconPath","portraitPath":"http://192.168.1.225:8080/mapPath"}
	 * flag : true
	 */
	
	public String msg;
	public BackObject obj;
	public boolean flag;

	public class BackObject {
		/**
		 * topic : 3453453-45345-43ddfe53-xvcs243-e
		 * featureId : 9de01e5d-5344-49d9-88a2-8dcdb409c380
		 * carId : 1
		 * plateNumber : 藏A88888
		 * port : 1883
		 * host : 192.168.1.225
		 * burl : http//192.168.1.225/iconPath
		 * portraitPath : http://192.168.1.225:8080/mapPath
		 */
		public String topic;
		public String featureId;
		/**
		 * value and key do not appear in the sample above. They stay null when the response omits
		 * them.
		 */
		public String value;
		/**
		 * carId is an int here, while ServiceResult and ConcerningList hold car ids as String.
		 * Convert when moving ids between them.
		 */
		public int carId;
		public String plateNumber;
		public int port;
		public String key;
		public String host;
		public String burl;
		public String portraitPath;

	}

}

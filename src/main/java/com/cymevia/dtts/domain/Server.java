/*
 * Holds a server's host address and port as a plain settable pair; the port is 0 until it is set.
 */
package com.cymevia.dtts.domain;

/**
 * 旧版的用户管理服务器
 */
public class Server {
	private String serverAddress;
	private int serverPort;

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
}

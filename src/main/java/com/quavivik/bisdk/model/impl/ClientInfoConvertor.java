/*
 * Wraps a ClientInfo, but convert ignores it and returns an empty string.
 */
package com.quavivik.bisdk.model.impl;

public class ClientInfoConvertor {
	private ClientInfo info;
	
	public ClientInfoConvertor(ClientInfo info) {
		this.info = info;
	}
	
	public String convert() {
		return "";
	}
}

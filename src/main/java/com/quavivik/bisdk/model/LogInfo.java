/*
 * Holds log text and a timestamp; getData always returns null.
 */
package com.quavivik.bisdk.model;

public class LogInfo {
	private String info;
	private long timestamp;
	
	// TODO 解析数据
	public byte[] getData() {
		return null;
	}
}

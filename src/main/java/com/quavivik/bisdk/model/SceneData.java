package com.quavivik.bisdk.model;

/**
 * A begun scene: its name and when it began, as text and in milliseconds.
 */
public class SceneData {
	private String sceneName;
	private String time;
	private long timestamp;

	public String getSceneName() {
		return sceneName;
	}
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

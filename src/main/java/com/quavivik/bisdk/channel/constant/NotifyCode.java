package com.quavivik.bisdk.channel.constant;

public enum NotifyCode {
	SUCCESS, ERROR_
}

package com.quavivik.bisdk.channel;

import com.quavivik.bisdk.channel.constant.FeatureType;

/**
 * A task run by a Worker. execute returns false to have it queued again.
 */
public interface Feature {
	boolean execute();

	FeatureType getType();
}

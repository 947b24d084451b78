/*
 * Queues Feature tasks for a fixed array of Worker threads that share this object as their
 * monitor. putFeature appends a task and wakes waiting workers. takeFeature blocks until the queue
 * is non-empty and moves the head into runningFeatures. The worker then calls completeFeature on
 * success or rollbackFeature on failure. The pool slots stay null until startAll runs, so stopAll
 * has nothing to stop before it.
 */
package com.quavivik.bisdk.channel;

import com.quavivik.bisdk.channel.constant.FeatureType;

import java.util.ArrayList;
import java.util.Observer;

public final class SdkChannel {
	public static final int MAX_THREAD_POOL_SIZE = 3;

	private Observer observer;
	private Worker[] threadPool;
	private int threads;
	
	private ArrayList<Feature> features;
	private ArrayList<Feature> runningFeatures;
	/**
	 * Number of queued, not yet running, features: put and rollback add one, take subtracts one.
	 */
	private volatile int count;

	public SdkChannel(int threads, Observer observer) {
		this.observer = observer;
		this.threads = threads;
		this.threadPool = new Worker[this.threads];

		this.features = new ArrayList<Feature>(8);
		this.runningFeatures = new ArrayList<Feature>(8);
	}

	public void startAll() {
		for (int i = 0; i < this.threads; i++) {
			threadPool[i] = new Worker("worker" + i, this);
			threadPool[i].addObserver(observer);
			threadPool[i].start();
		}
	}
	
	public void stopAll() {
		for (Worker w : threadPool) {
			if(w != null) {
				w.destoryed();
			}
		}
	}

	public synchronized <T extends Feature> void putFeature(T feature) throws InterruptedException {
		//对于部分只允许有单个任务存在的进行判断
		if(checkOnlyRun(feature.getType())) {
			// Only features a worker currently holds are checked, so a duplicate still waiting in
			// the queue is accepted.
			for (Worker w : threadPool) {
				if(w != null) {
					FeatureType curFeature = w.getFeatureType();
					if (curFeature != null && curFeature == feature.getType()) {
						return;
					}
				}
			}
		}
		
		features.add(feature);
		count++;
		// Wakes waiters only while the queue is no longer than the pool: with 3 workers, puts that
		// bring count to 1, 2 or 3 notify, and one that brings it to 4 does not.
		if (count <= this.threadPool.length) {
			notifyAll();
		}
	}

	@SuppressWarnings("unchecked")
	protected synchronized <T extends Feature> T takeFeature() throws InterruptedException {
		while (features.isEmpty()) {
			wait();
		}

		count--;
		T feature = (T) features.get(0);
		features.remove(feature);
		runningFeatures.add(feature);

		return feature;
	}

	protected synchronized <T extends Feature> boolean completeFeature(T feature) throws InterruptedException {
		return runningFeatures.remove(feature);
	}

	/**
	 * The failed feature goes to the back of the queue and is counted again, with no notify.
	 */
	protected synchronized <T extends Feature> void rollbackFeature(T feature) throws InterruptedException {
		runningFeatures.remove(feature);
		features.add(feature);
		count++;
	}

	public synchronized ArrayList<Feature> getFeatures() {
		return features;
	}

	public int getCount() {
		return count;
	}
	
	private boolean checkOnlyRun(FeatureType featureType) {
		return featureType == FeatureType.CRASH_LOG || featureType == FeatureType.REPORT || featureType == FeatureType.LOGS;
	}
}

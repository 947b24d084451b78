/*
 * Thread that repeatedly takes a Feature from its SdkChannel, runs it, tells observers the result
 * through its Observable, then completes it or puts it back in the queue. destoryed interrupts the
 * thread, which ends a blocking takeFeature with InterruptedException and so ends run. The loop
 * also stops once the terminated flag is set or the soft reference to the channel is cleared.
 */
package com.quavivik.bisdk.channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.channel.constant.NotifyCode;

import java.lang.ref.SoftReference;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings({"unused"})
public class Worker extends Thread {
	private SoftReference<SdkChannel> channel;
	private Observable observable;
	// Type of the feature in hand, read by SdkChannel.putFeature from other threads to skip a
	// duplicate single-run feature; it is reset to null at the top of each loop, before the
	// blocking take.
	private FeatureType featureType;
	private boolean terminated;
	
	public Worker(String name, SdkChannel channel) {
		super(name);
		this.channel = new SoftReference<SdkChannel>(channel);
		init();
	}
	
	private void init() {
		// notifyObservers tells no one unless setChanged, which is protected, comes first
		observable  = new Observable() {
			@Override
			public void notifyObservers(Object data) {
				setChanged();
				super.notifyObservers(data);
			}
		};
		terminated = false;
	}
	
	@Override
	public void run() {
		try {
			execute();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// 工作线程没有Looper,使用主线程的Looper
			Handler h = new Handler(Looper.getMainLooper());
			h.postDelayed(new Runnable() {
				public void run() {
					Log.e("Application " + Worker.class.getSimpleName(), "worker is interrupted.");
				}
			}, 500);
		}
	}
	
	/**
	 * 循环取出任务并执行,失败时回滚到队列
	 */
	@SuppressWarnings("unchecked")
	protected void execute() throws InterruptedException {
		while (!terminated && channel.get() != null) {
			if(featureType != null) {
				featureType = null;
			}
			
			Feature f = channel.get().takeFeature();
			// Set before execute so the type stays visible for the whole run.
			featureType = f.getType();
			
			// A false result falls through to an error notification and a rollback, so the same
			// feature is retried later from the back of the queue.
			if(f != null && f.execute()) {
				Log.i("Worker", "save by worker:" + getName() + "-"
						+ f.getType().name() + "-" + channel.get().getCount());
				this.notified(NotifyCode.SUCCESS, "success", f);
				channel.get().completeFeature(f);
				continue;
			}
			
			this.notified(NotifyCode.ERROR_, "saved failed", f);
			channel.get().rollbackFeature(f);
		}
	}

	protected void notified(NotifyCode code, Throwable throwable, Feature data) {
		this.notified(code, throwable.getMessage(), data);
	}
	
	protected void notified(NotifyCode code, String message, Feature data) {
		// destoryed() drops the observable, also while a feature is running
		Observable o = observable;
		if(o != null) {
			o.notifyObservers(data);
		}
	}
	
	public void addObserver(Observer o) {
		if(observable != null && o != null) {
			observable.addObserver(o);
		}
	}
	
	public Observable getObservable() {
		return observable;
	}

	public void destoryed() {
		//停止线程
		this.interrupt();
		if(observable != null) {
			observable.deleteObservers();
			observable = null;
		}
		
		this.terminated = true;
	}
	
	public FeatureType getFeatureType() {
		return featureType;
	}
}

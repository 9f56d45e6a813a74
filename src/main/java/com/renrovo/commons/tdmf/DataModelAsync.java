/*
 * Loads a TDMFMessage for a URL through the factory, off the calling thread, in two styles.
 * execute runs the load in an observable pipeline on ThreadPoolScheduler. It then hands each
 * result to the listener through a scheduler built on an Android Handler. loadAsync instead
 * submits the load to a single-thread executor and returns a Result wrapping the Future. Both
 * styles share mFactory and the stored URL when no URL is passed.
 */
package com.renrovo.commons.tdmf;

import android.os.Handler;

import com.renrovo.commons.interactive.HandlerScheduler;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DataModelAsync implements IMessageLoader {
	
	/**
	 * new Handler() binds to the Looper of the thread that initializes this class, so listener
	 * callbacks run on that thread, and that thread must have a Looper.
	 */
	private static final IScheduler notificationScheduler = new HandlerScheduler(new Handler());
	/**
	 * One worker thread means loadAsync calls run one at a time, in the order they were submitted.
	 */
	private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
	private ITDMFMessageFactory mFactory;
	private String mUrl;
	
	public DataModelAsync(ITDMFMessageFactory factory, String url) {
		mUrl = url;
		mFactory = factory;
	}
	
	/**
	 * mUrl stays null with this constructor, so execute(loader) and loadAsync() pass a null URL to
	 * the factory.
	 */
	public DataModelAsync(ITDMFMessageFactory factory) {
		mFactory = factory;
	}
	
	public void execute(final IMessageLoadedListener loader) {
		// The emitted Long is ignored, and each emitted value triggers one fromUrl load.
		Observables.range(0L, 1L, ThreadPoolScheduler.instance).select(new Func<Long, TDMFMessage>() {
			public TDMFMessage invoke(Long arg) {
				try {
					return mFactory.fromUrl(mUrl);
				}
				catch (Exception ex) {
					// Failures are turned into null, so the listener receives
					// onMessageLoaded(null) and onError is not reached for load exceptions.
					return null;
				}
			}
		}).subscribe(new IObserver<TDMFMessage>() {
			public void onCompleted() {
			}

			public void onError(Exception e) {
			}

			public void onNext(final TDMFMessage message) {	
				notificationScheduler.schedule(new Runnable() {
					public void run() {
						loader.onMessageLoaded(message);
					}
				});
			}
		});

	}
	
	public Result<TDMFMessage> loadAsync(final String url) {
		// An exception from fromUrl is kept in the Future, and Result.get logs it and returns
		// null.
		return Result.fromFuture(pool.submit(new Callable<TDMFMessage>() {
			public TDMFMessage call() throws Exception {
				return mFactory.fromUrl(url);
			}
		}));
	}
	
	public Result<TDMFMessage> loadAsync() {
		return this.loadAsync(mUrl);
	}

	/**
	 * Unlike execute(loader), this returns the subscription so the caller can dispose of it.
	 */
	public IDisposable execute(final String url, final IMessageLoadedListener loader) {
		return Observables.range(0L, 1L, ThreadPoolScheduler.instance).select(new Func<Long, TDMFMessage>() {
			public TDMFMessage invoke(Long arg) {
				try {
					return mFactory.fromUrl(url);
				}
				catch (Exception ex) {
					return null;
				}
			}
		}).subscribe(new IObserver<TDMFMessage>() {
			public void onCompleted() {
			}

			public void onError(Exception e) {
			}

			public void onNext(final TDMFMessage message) {	
				notificationScheduler.schedule(new Runnable() {
					public void run() {
						loader.onMessageLoaded(message);
					}
				});
			}
		});

	}
}

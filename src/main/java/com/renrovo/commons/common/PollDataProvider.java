package com.renrovo.commons.common;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Reads and parses the document at a path every interval while the player is active, and hands
 * on each parsed value. Polling stops after a value that tells the data is no longer running.
 */
public abstract class PollDataProvider<T> implements IObservable<T> {
	private final String path;
	private final long interval;
	private final TimeUnit unit;
	private final IContentProvider<String> provider;
	private final IParser<T> parser;
	private final IProductLogger logger;

	public PollDataProvider(String path, long interval, TimeUnit unit, IContentProvider<String> provider, IParser<T> parser, IProductLogger logger) {
		this.path = path;
		this.interval = interval;
		this.unit = unit;
		this.provider = provider;
		this.parser = parser;
		this.logger = logger;
	}

	/**
	 * Whether the player is active now; no request is made while it is not.
	 */
	public abstract boolean divaIsActive();

	/**
	 * Whether the data tells that polling must go on.
	 */
	public abstract boolean isRunning(T data);

	@Override
	public IDisposable subscribe(final IObserver<T> observer) {
		return Observables.every(interval, unit, ThreadPoolScheduler.instance).where(new Func<Long, Boolean>() {
			@Override public Boolean invoke(Long tick) {
				return divaIsActive();
			}
		}).select(new Func<Long, Exceptional<String>>() {
			@Override public Exceptional<String> invoke(Long tick) {
				return provider.getContent(path);
			}
		}).where(new Func<Exceptional<String>, Boolean>() {
			@Override public Boolean invoke(Exceptional<String> content) {
				if (!content.hasValue())
					logger.deliverLog(LoggingLevel.DETAILED, "Failed polling '" + path + "': " + content.exception(), "error", "poll");
				return content.hasValue();
			}
		}).select(new Func<Exceptional<String>, T>() {
			@Override public T invoke(Exceptional<String> content) {
				return parser.parse(content.value());
			}
		}).takeUntil(new Func<T, Boolean>() {
			@Override public Boolean invoke(T data) {
				return isRunning(data);
			}
		}).subscribe(new Observer<T>() {
			@Override public void onNext(T value) { observer.onNext(value); }
			@Override public void onError(Exception e) { observer.onError(e); }
			@Override public void onCompleted() { observer.onCompleted(); }
		});
	}
}

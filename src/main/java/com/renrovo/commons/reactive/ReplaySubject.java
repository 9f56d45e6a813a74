package com.renrovo.commons.reactive;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A Subject that keeps the last bufferSize values (all of them without a size) and hands them to
 * each new subscriber before the live ones. With a scheduler, every delivery runs on it.
 */
public class ReplaySubject<T> extends Subject<T> {
	private final int bufferSize;
	private final IScheduler scheduler;
	private final LinkedList<T> buffer = new LinkedList<T>();

	public ReplaySubject() {
		this(Integer.MAX_VALUE);
	}

	public ReplaySubject(int bufferSize) {
		this(bufferSize, null);
	}

	public ReplaySubject(int bufferSize, IScheduler scheduler) {
		this.bufferSize = bufferSize;
		this.scheduler = scheduler;
	}

	@Override
	public IDisposable subscribe(final IObserver<T> observer) {
		final IObserver<T> target = scheduler == null ? observer : new ScheduledObserver<T>(observer, scheduler);
		final List<T> replay;
		final boolean ended;
		synchronized (this) {
			replay = new ArrayList<T>(buffer);
			ended = completed || error != null;
			// Added under the lock, so no value sent meanwhile is lost or given twice.
			if (!ended)
				observers.add(target);
			for (T value : replay)
				target.onNext(value);
		}
		if (ended) {
			end(target);
			return Disposable.empty;
		}
		return unsubscriber(target);
	}

	@Override
	public void onNext(T value) {
		synchronized (this) {
			if (completed || error != null)
				return;
			buffer.add(value);
			if (buffer.size() > bufferSize)
				buffer.removeFirst();
			// Delivered under the lock too, so a subscriber that comes meanwhile gets it once.
			super.onNext(value);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		synchronized (this) {
			buffer.clear();
		}
	}

	/**
	 * Hands each callback on through the scheduler.
	 */
	static class ScheduledObserver<T> implements IObserver<T> {
		private final IObserver<T> observer;
		private final IScheduler scheduler;
		private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
		private boolean running;

		ScheduledObserver(IObserver<T> observer, IScheduler scheduler) {
			this.observer = observer;
			this.scheduler = scheduler;
		}

		@Override public void onNext(final T value) {
			enqueue(new Runnable() { @Override public void run() { observer.onNext(value); } });
		}

		@Override public void onError(final Exception e) {
			enqueue(new Runnable() { @Override public void run() { observer.onError(e); } });
		}

		@Override public void onCompleted() {
			enqueue(new Runnable() { @Override public void run() { observer.onCompleted(); } });
		}

		private void enqueue(Runnable action) {
			synchronized (queue) {
				queue.add(action);
				if (running)
					return;
				running = true;
			}
			scheduler.schedule(new Runnable() { @Override public void run() { drain(); } });
		}

		private void drain() {
			while (true) {
				Runnable next;
				synchronized (queue) {
					next = queue.poll();
					if (next == null) {
						running = false;
						return;
					}
				}
				next.run();
			}
		}
	}
}

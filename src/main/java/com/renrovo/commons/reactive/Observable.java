package com.renrovo.commons.reactive;

import java.util.concurrent.TimeUnit;

/**
 * A cold sequence: each subscription runs the subscribe function anew. The operators build new
 * Observables on top of this one.
 */
public class Observable<T> implements IObservable<T> {
	private final Func<IObserver<T>, IDisposable> subscribeFunc;

	public Observable(Func<IObserver<T>, IDisposable> subscribeFunc) {
		this.subscribeFunc = subscribeFunc;
	}

	@Override
	public IDisposable subscribe(IObserver<T> observer) {
		IDisposable d = subscribeFunc.invoke(observer);
		return d == null ? Disposable.empty : d;
	}

	/**
	 * Passes on the values for which the predicate answers true. A throwing predicate ends the
	 * sequence with its error.
	 */
	public Observable<T> where(final Func<T, Boolean> predicate) {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<T> observer) {
				return subscribe(new Forward<T, T>(observer) {
					@Override public void onNext(T value) {
						boolean pass;
						try {
							pass = Boolean.TRUE.equals(predicate.invoke(value));
						} catch (Exception e) {
							observer.onError(e);
							return;
						}
						if (pass)
							observer.onNext(value);
					}
				});
			}
		});
	}

	public <R> Observable<R> select(final Func<T, R> selector) {
		return new Observable<R>(new Func<IObserver<R>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<R> observer) {
				return subscribe(new Forward<T, R>(observer) {
					@Override public void onNext(T value) {
						R result;
						try {
							result = selector.invoke(value);
						} catch (Exception e) {
							observer.onError(e);
							return;
						}
						observer.onNext(result);
					}
				});
			}
		});
	}

	/**
	 * Each value opens an inner sequence whose values are all passed on. Inner completions are
	 * not passed on; the outer one is.
	 */
	public <R> Observable<R> selectMany(final Func<T, ? extends IObservable<R>> selector) {
		return new Observable<R>(new Func<IObserver<R>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<R> observer) {
				final CompositeDisposable all = new CompositeDisposable();
				all.add(subscribe(new Forward<T, R>(observer) {
					@Override public void onNext(T value) {
						IObservable<R> inner;
						try {
							inner = selector.invoke(value);
						} catch (Exception e) {
							observer.onError(e);
							return;
						}
						if (inner == null)
							return;
						all.add(inner.subscribe(new Forward<R, R>(observer) {
							@Override public void onNext(R v) { observer.onNext(v); }
							@Override public void onCompleted() { }
						}));
					}
				}));
				return all;
			}
		});
	}

	/**
	 * Delivers every callback through the scheduler.
	 */
	public Observable<T> observeOn(final IScheduler scheduler) {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(IObserver<T> observer) {
				return subscribe(new ReplaySubject.ScheduledObserver<T>(observer, scheduler));
			}
		});
	}

	/**
	 * Drops a value equal to the one passed on just before it.
	 */
	public Observable<T> distinctUntilChanged() {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<T> observer) {
				return subscribe(new Forward<T, T>(observer) {
					boolean any;
					T last;
					@Override public void onNext(T value) {
						synchronized (this) {
							if (any && (last == null ? value == null : last.equals(value)))
								return;
							any = true;
							last = value;
						}
						observer.onNext(value);
					}
				});
			}
		});
	}

	/**
	 * Once both sequences have given a value, each new value of either gives the pair of the
	 * latest two. It completes when both have completed.
	 */
	public <U> Observable<Tuple.Pair<T, U>> combineLatest(final IObservable<U> other) {
		return new Observable<Tuple.Pair<T, U>>(new Func<IObserver<Tuple.Pair<T, U>>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<Tuple.Pair<T, U>> observer) {
				final Object lock = new Object();
				final Object[] latest = new Object[2];
				final boolean[] has = new boolean[2];
				final int[] done = new int[1];
				final CompositeDisposable all = new CompositeDisposable();
				all.add(subscribe(new Forward<T, Tuple.Pair<T, U>>(observer) {
					@SuppressWarnings("unchecked")
					@Override public void onNext(T value) {
						Tuple.Pair<T, U> pair = null;
						synchronized (lock) {
							latest[0] = value;
							has[0] = true;
							if (has[1])
								pair = new Tuple.Pair<T, U>(value, (U) latest[1]);
						}
						if (pair != null)
							observer.onNext(pair);
					}
					@Override public void onCompleted() {
						synchronized (lock) {
							if (++done[0] < 2)
								return;
						}
						observer.onCompleted();
					}
				}));
				all.add(other.subscribe(new Forward<U, Tuple.Pair<T, U>>(observer) {
					@SuppressWarnings("unchecked")
					@Override public void onNext(U value) {
						Tuple.Pair<T, U> pair = null;
						synchronized (lock) {
							latest[1] = value;
							has[1] = true;
							if (has[0])
								pair = new Tuple.Pair<T, U>((T) latest[0], value);
						}
						if (pair != null)
							observer.onNext(pair);
					}
					@Override public void onCompleted() {
						synchronized (lock) {
							if (++done[0] < 2)
								return;
						}
						observer.onCompleted();
					}
				}));
				return all;
			}
		});
	}

	/**
	 * Passes on the first count values, then completes and lets go of the source.
	 */
	public Observable<T> take(final int count) {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<T> observer) {
				if (count <= 0) {
					observer.onCompleted();
					return Disposable.empty;
				}
				final SerialDisposable upstream = new SerialDisposable();
				final boolean[] stop = new boolean[1];
				IDisposable d = subscribe(new Forward<T, T>(observer) {
					int taken;
					@Override public void onNext(T value) {
						boolean last;
						synchronized (this) {
							if (taken >= count)
								return;
							last = ++taken == count;
						}
						observer.onNext(value);
						if (last) {
							observer.onCompleted();
							stop[0] = true;
							upstream.dispose();
						}
					}
					@Override public void onCompleted() {
						synchronized (this) {
							if (taken >= count)
								return;
						}
						observer.onCompleted();
					}
				});
				// A source that gave all its values during subscribe is let go of at once.
				if (stop[0])
					d.dispose();
				else
					upstream.setDisposable(d);
				return upstream;
			}
		});
	}

	/**
	 * Passes on each value, and completes after the first value for which the predicate answers
	 * false.
	 */
	public Observable<T> takeUntil(final Func<T, Boolean> predicate) {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<T> observer) {
				final SerialDisposable upstream = new SerialDisposable();
				final boolean[] stop = new boolean[1];
				IDisposable d = subscribe(new Forward<T, T>(observer) {
					@Override public void onNext(T value) {
						if (stop[0])
							return;
						boolean goOn;
						try {
							goOn = Boolean.TRUE.equals(predicate.invoke(value));
						} catch (Exception e) {
							observer.onError(e);
							return;
						}
						observer.onNext(value);
						if (!goOn) {
							stop[0] = true;
							observer.onCompleted();
							upstream.dispose();
						}
					}
					@Override public void onCompleted() {
						if (!stop[0])
							observer.onCompleted();
					}
				});
				if (stop[0])
					d.dispose();
				else
					upstream.setDisposable(d);
				return upstream;
			}
		});
	}

	/**
	 * Passes on values until the other sequence gives its first value, then completes.
	 */
	public Observable<T> takeUntil(final IObservable<?> other) {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override public IDisposable invoke(final IObserver<T> observer) {
				final CompositeDisposable all = new CompositeDisposable();
				final boolean[] stop = new boolean[1];
				all.add(((IObservable) other).subscribe(new Observer<Object>() {
					@Override public void onNext(Object value) {
						if (stop[0])
							return;
						stop[0] = true;
						observer.onCompleted();
						all.dispose();
					}
				}));
				if (stop[0])
					return all;
				all.add(subscribe(new Forward<T, T>(observer) {
					@Override public void onNext(T value) {
						if (!stop[0])
							observer.onNext(value);
					}
				}));
				return all;
			}
		});
	}

	public Observable<T> throttle(long time, TimeUnit unit) {
		return throttle(false, time, unit, ThreadPoolScheduler.instance);
	}

	public Observable<T> throttle(boolean sendOnlyLast, long time, TimeUnit unit) {
		return throttle(sendOnlyLast, time, unit, ThreadPoolScheduler.instance);
	}

	public Observable<T> throttle(long time, TimeUnit unit, IScheduler scheduler) {
		return throttle(false, time, unit, scheduler);
	}

	/**
	 * Lets at most one value through per time window. The latest value of a window is sent on the
	 * scheduler when the window closes. Unless sendOnlyLast, the value that opens a window is also
	 * sent at once.
	 */
	public Observable<T> throttle(final boolean sendOnlyLast, final long time, final TimeUnit unit, final IScheduler scheduler) {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<T> observer) {
				final Object lock = new Object();
				final SerialDisposable timer = new SerialDisposable();
				final CompositeDisposable all = new CompositeDisposable();
				all.add(timer);
				all.add(subscribe(new Forward<T, T>(observer) {
					boolean windowOpen;
					boolean pending;
					boolean completed;
					T latest;
					@Override public void onCompleted() {
						synchronized (lock) {
							if (pending) {
								completed = true;
								return;
							}
						}
						observer.onCompleted();
					}
					@Override public void onNext(T value) {
						boolean sendNow = false;
						synchronized (lock) {
							if (windowOpen) {
								latest = value;
								pending = true;
								return;
							}
							windowOpen = true;
							if (sendOnlyLast) {
								latest = value;
								pending = true;
							} else
								sendNow = true;
							timer.setDisposable(scheduler.schedule(new Runnable() {
								@Override public void run() {
									T toSend;
									boolean send;
									boolean complete;
									synchronized (lock) {
										complete = completed;
										completed = false;
										send = pending;
										toSend = latest;
										pending = false;
										latest = null;
										windowOpen = false;
									}
									if (send)
										observer.onNext(toSend);
									if (complete)
										observer.onCompleted();
								}
							}, time, unit));
						}
						if (sendNow)
							observer.onNext(value);
					}
				}));
				return all;
			}
		});
	}

	public Connectable<T> replay(int bufferSize) {
		return multicast(new ReplaySubject<T>(bufferSize));
	}

	public Connectable<T> replay(int bufferSize, IScheduler scheduler) {
		return multicast(new ReplaySubject<T>(bufferSize, scheduler));
	}

	/**
	 * Shares one subscription to this sequence, made by connect, among the subscribers of the
	 * subject.
	 */
	public Connectable<T> multicast(ISubject<T> subject) {
		return new Connectable<T>(this, subject);
	}

	public Observable<T> merge(IObservable<? extends T> other) {
		return merge(other, null);
	}

	/**
	 * Values of both sequences, delivered on the scheduler when one is given. It completes when
	 * both have completed.
	 */
	public Observable<T> merge(final IObservable<? extends T> other, final IScheduler scheduler) {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override public IDisposable invoke(IObserver<T> o) {
				final IObserver<T> observer = scheduler == null ? o : new ReplaySubject.ScheduledObserver<T>(o, scheduler);
				final int[] done = new int[1];
				final CompositeDisposable all = new CompositeDisposable();
				IObserver<T> both = new Forward<T, T>(observer) {
					@Override public void onNext(T value) { observer.onNext(value); }
					@Override public void onCompleted() {
						synchronized (done) {
							if (++done[0] < 2)
								return;
						}
						observer.onCompleted();
					}
				};
				all.add(subscribe(both));
				all.add(((IObservable) other).subscribe(both));
				return all;
			}
		});
	}

	/**
	 * Sends the given value first, then the values of this sequence.
	 */
	public Observable<T> startWith(final T value) {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(IObserver<T> observer) {
				observer.onNext(value);
				return subscribe(observer);
			}
		});
	}

	/**
	 * Keeps the subscribers from learning that this sequence completed.
	 */
	public Observable<T> noPropagateComplete() {
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<T> observer) {
				return subscribe(new Forward<T, T>(observer) {
					@Override public void onNext(T value) { observer.onNext(value); }
					@Override public void onCompleted() { }
				});
			}
		});
	}

	/**
	 * An observer that hands errors and the completion on to another observer.
	 */
	abstract static class Forward<A, B> implements IObserver<A> {
		protected final IObserver<B> target;

		Forward(IObserver<B> target) {
			this.target = target;
		}

		@Override public void onError(Exception e) {
			target.onError(e);
		}

		@Override public void onCompleted() {
			target.onCompleted();
		}
	}

	/**
	 * A shared sequence: subscribers join the subject; connect subscribes the subject to the
	 * source.
	 */
	public static class Connectable<T> extends Observable<T> {
		private final Observable<T> source;
		private final ISubject<T> subject;
		private final Object lock = new Object();
		private IDisposable connection;
		private int count;

		Connectable(Observable<T> source, final ISubject<T> subject) {
			super(new Func<IObserver<T>, IDisposable>() {
				@Override public IDisposable invoke(IObserver<T> observer) {
					return subject.subscribe(observer);
				}
			});
			this.source = source;
			this.subject = subject;
		}

		public IDisposable connect() {
			synchronized (lock) {
				if (connection == null)
					connection = source.subscribe(subject);
				return new IDisposable() {
					@Override public void dispose() {
						synchronized (lock) {
							if (connection != null)
								connection.dispose();
							connection = null;
						}
					}
				};
			}
		}

		/**
		 * Connects on the first subscription and lets go of the source when the last one is
		 * disposed.
		 */
		public Observable<T> refCount() {
			return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
				@Override public IDisposable invoke(IObserver<T> observer) {
					final IDisposable inner = subject.subscribe(observer);
					final IDisposable conn;
					synchronized (lock) {
						count++;
						conn = connect();
					}
					return new IDisposable() {
						boolean disposed;
						@Override public void dispose() {
							inner.dispose();
							synchronized (lock) {
								if (disposed)
									return;
								disposed = true;
								if (--count == 0)
									conn.dispose();
							}
						}
					};
				}
			});
		}
	}
}

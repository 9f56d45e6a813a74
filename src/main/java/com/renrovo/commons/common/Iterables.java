/*
 * Builds deferred query chains over an Iterable or an array. Each step wraps the chain before it
 * in an Iterable that, each time it is iterated, copies the upstream items into a fresh list and
 * applies the step to that copy. Because nothing is cached, the terminal methods run the whole
 * chain again on every call and see the source as it is at that moment.
 */
package com.renrovo.commons.common;

import com.renrovo.commons.reactive.Func;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Query chains over Iterables. A chain is deferred: each iteration reads its source again and
 * runs the steps on the items the source holds then (each step on a copy), so a chain over a
 * live collection follows it.
 */
public final class Iterables {

	/**
	 * A null source gives an empty chain.
	 */
	public static <T> MonoIterable<T> monoFrom(Iterable<T> source) {
		return new MonoIterable<T>(source);
	}

	public static <T> MonoIterable<T> monoFrom(T[] source) {
		// A null array becomes a null source, which gives an empty chain.
		return monoFrom(source == null ? null : java.util.Arrays.asList(source));
	}

	public static class MonoIterable<T> implements Iterable<T> {
		/**
		 * Null stands for an empty source; items() checks it on every read.
		 */
		private final Iterable<? extends T> source;

		MonoIterable(Iterable<? extends T> source) {
			this.source = source;
		}

		/**
		 * The items as the source holds them now.
		 */
		private List<T> items() {
			// A fresh list each time means later changes to the source do not affect an iterator
			// already handed out, and callers may change the list that toList returns.
			List<T> items = new ArrayList<T>();
			if (source != null)
				for (T item : source)
					items.add(item);
			return items;
		}

		@Override
		public Iterator<T> iterator() {
			return items().iterator();
		}

		public MonoIterable<T> where(final Func<T, Boolean> predicate) {
			return new MonoIterable<T>(new Iterable<T>() {
				@Override public Iterator<T> iterator() {
					List<T> result = new ArrayList<T>();
					for (T item : items())
						if (Boolean.TRUE.equals(predicate.invoke(item)))
							result.add(item);
					return result.iterator();
				}
			});
		}

		public <R> MonoIterable<R> select(final Func<T, R> selector) {
			return new MonoIterable<R>(new Iterable<R>() {
				@Override public Iterator<R> iterator() {
					List<R> result = new ArrayList<R>();
					for (T item : items())
						result.add(selector.invoke(item));
					return result.iterator();
				}
			});
		}

		public <R> MonoIterable<R> selectMany(final Func<T, ? extends Iterable<R>> selector) {
			return new MonoIterable<R>(new Iterable<R>() {
				@Override public Iterator<R> iterator() {
					List<R> result = new ArrayList<R>();
					for (T item : items()) {
						Iterable<R> inner = selector.invoke(item);
						// A null inner Iterable adds nothing instead of failing.
						if (inner != null)
							for (R r : inner)
								result.add(r);
					}
					return result.iterator();
				}
			});
		}

		public MonoIterable<T> concat(final Iterable<? extends T> other) {
			return new MonoIterable<T>(new Iterable<T>() {
				@Override public Iterator<T> iterator() {
					// items() already gives a fresh list, so the other items are appended to it
					// directly; a null other adds nothing.
					List<T> result = items();
					if (other != null)
						for (T item : other)
							result.add(item);
					return result.iterator();
				}
			});
		}

		/**
		 * Keeps the first item and then every interval-th one.
		 */
		public MonoIterable<T> sample(final int interval) {
			// An interval of 1 or less keeps every item by returning this chain as it is; an
			// interval of 0 would otherwise never advance the loop below.
			if (interval <= 1)
				return this;
			return new MonoIterable<T>(new Iterable<T>() {
				@Override public Iterator<T> iterator() {
					List<T> items = items();
					List<T> result = new ArrayList<T>();
					// With interval 3 over ten items, the items at 0, 3, 6 and 9 are kept.
					for (int i = 0; i < items.size(); i += interval)
						result.add(items.get(i));
					return result.iterator();
				}
			});
		}

		/**
		 * first throws NoSuchElementException on an empty chain, whereas firstOrDefault answers
		 * null or the given default.
		 */
		public T first() {
			List<T> items = items();
			if (items.isEmpty())
				throw new NoSuchElementException();
			return items.get(0);
		}

		public T firstOrDefault() {
			List<T> items = items();
			return items.isEmpty() ? null : items.get(0);
		}

		public T firstOrDefault(T defaultValue) {
			List<T> items = items();
			return items.isEmpty() ? defaultValue : items.get(0);
		}

		/**
		 * Each call counts the items by running the chain again.
		 */
		public int size() {
			return items().size();
		}

		public List<T> toList() {
			return items();
		}

		public ConcurrentLinkedQueue<T> toConcurrentLinkedQueue() {
			return new ConcurrentLinkedQueue<T>(items());
		}
	}

	/**
	 * An iterator over nothing.
	 */
	public static class NullIterator<T> implements Iterator<T> {
		@Override
		public boolean hasNext() {
			return false;
		}

		@Override
		public T next() {
			throw new NoSuchElementException();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}

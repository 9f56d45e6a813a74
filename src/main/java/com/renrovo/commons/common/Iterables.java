package com.renrovo.commons.common;

import com.renrovo.commons.reactive.Func;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Query chains over Iterables: each step works on a snapshot of the items, taken when the step is
 * called.
 */
public final class Iterables {

	/**
	 * A null source gives an empty chain.
	 */
	public static <T> MonoIterable<T> monoFrom(Iterable<T> source) {
		List<T> items = new ArrayList<T>();
		if (source != null)
			for (T item : source)
				items.add(item);
		return new MonoIterable<T>(items);
	}

	public static <T> MonoIterable<T> monoFrom(T[] source) {
		return monoFrom(source == null ? null : java.util.Arrays.asList(source));
	}

	public static class MonoIterable<T> implements Iterable<T> {
		private final List<T> items;

		MonoIterable(List<T> items) {
			this.items = items;
		}

		@Override
		public Iterator<T> iterator() {
			return items.iterator();
		}

		public MonoIterable<T> where(Func<T, Boolean> predicate) {
			List<T> result = new ArrayList<T>();
			for (T item : items)
				if (Boolean.TRUE.equals(predicate.invoke(item)))
					result.add(item);
			return new MonoIterable<T>(result);
		}

		public <R> MonoIterable<R> select(Func<T, R> selector) {
			List<R> result = new ArrayList<R>();
			for (T item : items)
				result.add(selector.invoke(item));
			return new MonoIterable<R>(result);
		}

		public <R> MonoIterable<R> selectMany(Func<T, ? extends Iterable<R>> selector) {
			List<R> result = new ArrayList<R>();
			for (T item : items) {
				Iterable<R> inner = selector.invoke(item);
				if (inner != null)
					for (R r : inner)
						result.add(r);
			}
			return new MonoIterable<R>(result);
		}

		public MonoIterable<T> concat(Iterable<? extends T> other) {
			List<T> result = new ArrayList<T>(items);
			if (other != null)
				for (T item : other)
					result.add(item);
			return new MonoIterable<T>(result);
		}

		/**
		 * Keeps the first item and then every interval-th one.
		 */
		public MonoIterable<T> sample(int interval) {
			if (interval <= 1)
				return this;
			List<T> result = new ArrayList<T>();
			for (int i = 0; i < items.size(); i += interval)
				result.add(items.get(i));
			return new MonoIterable<T>(result);
		}

		public T first() {
			if (items.isEmpty())
				throw new NoSuchElementException();
			return items.get(0);
		}

		public T firstOrDefault() {
			return items.isEmpty() ? null : items.get(0);
		}

		public T firstOrDefault(T defaultValue) {
			return items.isEmpty() ? defaultValue : items.get(0);
		}

		public int size() {
			return items.size();
		}

		public List<T> toList() {
			return new ArrayList<T>(items);
		}

		public ConcurrentLinkedQueue<T> toConcurrentLinkedQueue() {
			return new ConcurrentLinkedQueue<T>(items);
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

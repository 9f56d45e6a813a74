/*
 * Holds Pair, an immutable pair of values usable as a map key, with null-aware equality.
 */
package com.renrovo.commons.reactive;

public final class Tuple {

	/**
	 * Two values; equal when both values are equal.
	 */
	public static class Pair<A, B> {
		private final A first;
		private final B second;

		public Pair(A first, B second) {
			this.first = first;
			this.second = second;
		}

		public A getFirstValue() {
			return first;
		}

		public B getSecondValue() {
			return second;
		}

		@Override
		public boolean equals(Object o) {
			// instanceof ignores the type parameters, so only the two values decide equality.
			if (!(o instanceof Pair))
				return false;
			Pair<?, ?> other = (Pair<?, ?>) o;
			return (first == null ? other.first == null : first.equals(other.first))
					&& (second == null ? other.second == null : second.equals(other.second));
		}

		@Override
		public int hashCode() {
			// Null parts count as 0, so Pair(null, null) hashes to 0, matching equals treating two
			// nulls as equal.
			return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
		}

		@Override
		public String toString() {
			return "(" + first + ", " + second + ")";
		}
	}
}

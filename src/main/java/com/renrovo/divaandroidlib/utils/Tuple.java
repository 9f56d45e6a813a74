/*
 * Generic holders of two, three or four public fields, each class extending the one with one field
 * fewer. equals and hashCode compare the values field by field, so two null fields count as equal.
 * component1 and component2 let Kotlin code destructure a pair.
 */
package com.renrovo.divaandroidlib.utils;

public class Tuple {

    public static class Tuple2<K, V> {
        public K first;
        public V second;

        public Tuple2(K f, V s) {
            this.first = f;
            this.second = s;
        }

        public K component1() {
            return first;
        }

        public V component2() {
            return second;
        }

        @Override
        public int hashCode() {
            // A null field adds 0, so a pair of two nulls hashes to 0.
            return ((first != null) ? first.hashCode() : 0) * 31 + ((second != null) ? second.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof Tuple2))
                return false;

            Tuple2<?, ?> otherTuple = (Tuple2<?, ?>) other;
            // Two nulls match, and a null against a non-null is unequal.
            if (first != null ? !first.equals(otherTuple.first) : otherTuple.first != null)
                return false;
            return second != null ? second.equals(otherTuple.second) : otherTuple.second == null;

        }
    }

    public static class Tuple3<K, V, Y> extends Tuple2<K, V> {
        public Y third;

        public Tuple3(K f, V s, Y t) {
            super(f, s);
            this.third = t;
        }

        @Override
        public int hashCode() {
            // Extends the pair hash by one more multiply-and-add step, so the field order changes
            // the result.
            return super.hashCode() * 31 + ((third != null) ? third.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof Tuple3))
                return false;
            // The parent check compares first and second before third is compared here.
            if (!super.equals(other))
                return false;

            Tuple3<?, ?, ?> otherTuple = (Tuple3<?, ?, ?>) other;
            return (third != null ? third.equals(otherTuple.third) : otherTuple.third == null);
        }
    }

    public static class Tuple4<K, V, Y, T> extends Tuple3<K, V, Y> {
        public T fourth;

        public Tuple4(K f, V s, Y t, T fo) {
            super(f, s, t);
            this.fourth = fo;
        }

        @Override
        public int hashCode() {
            // Adds fourth onto the three-field hash in the same way.
            return super.hashCode() * 31 + ((fourth != null) ? fourth.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof Tuple4))
                return false;
            // The first three fields are compared by the parent chain before fourth.
            if (!super.equals(other))
                return false;

            Tuple4<?, ?, ?, ?> otherTuple = (Tuple4<?, ?, ?, ?>) other;
            return (fourth != null ? fourth.equals(otherTuple.fourth) : otherTuple.fourth == null);
        }
    }
}

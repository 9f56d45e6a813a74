/*
 * Either-style result that holds a value or an exception. The private constructor leaves the two
 * nested classes as the only subclasses. Right reports hasValue true and a null exception, and
 * Wrong reports false and a null value. Each compares equal only to the same subclass with an
 * equal payload, nulls included.
 */
package com.renrovo.commons.common;

public abstract class Exceptional<T> {
    public abstract T value();
    public abstract Exception exception();
    public abstract boolean hasValue();
    /**
     * A Right may wrap null and still reports hasValue true, so callers that need a value must
     * check it too.
     */
    public static <T> Exceptional<T> right(T value) {
        return new Right<>(value);
    }
    public static <T> Exceptional<T> wrong(Exception value) {
        return new Wrong<>(value);
    }
    private Exceptional() { }
    private static final class Right<T> extends Exceptional<T> {
        private final T value;
        Right(T value) {
            this.value = value;
        }
        @Override public T value() {
            return this.value;
        }

        @Override public Exception exception() {
            return null;
        }

        @Override public boolean hasValue() {
            return true;
        }
        @Override public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Computed as 31 * 1 + payload hash, so a null payload hashes to 31.
            result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
            return result;
        }
        @Override public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // The exact class check keeps a Right and a Wrong apart even when both payloads are
            // null.
            if (getClass() != obj.getClass())
                return false;
            final Right other = (Right) obj;
            if (this.value == null) {
                if (other.value != null)
                    return false;
            }
            else if (!this.value.equals(other.value))
                return false;
            return true;
        }
    }
    private static final class Wrong<T> extends Exceptional<T> {
        private final Exception exception;
        Wrong(Exception exception) {
            this.exception = exception;
        }
        @Override public T value() {
            return null;
        }

        @Override public Exception exception() {
            return this.exception;
        }

        @Override public boolean hasValue() {
            return false;
        }
        @Override public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Same scheme as Right: 31 plus the exception's hash, or 31 for null.
            result = prime * result + ((this.exception == null) ? 0 : this.exception.hashCode());
            return result;
        }
        @Override public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final Wrong other = (Wrong) obj;
            if (this.exception == null) {
                if (other.exception != null)
                    return false;
            }
            else if (!this.exception.equals(other.exception))
                return false;
            return true;
        }
    }
}

/*
 * Describes one change to a collection as an action plus the items it affects. Each static factory
 * sets only the fields its action uses: add fills newItem, remove fills oldItem, update fills
 * both, and none and reset leave both null. The fields are public and can still be changed after
 * creation.
 */
package com.renrovo.commons.pushengine;

public class CollectionEvent<T> {
    public static <T> CollectionEvent<T> add(final T item) {
        final CollectionEvent<T> cevt = new CollectionEvent<T>();
        cevt.action = ChangedAction.Add;
        cevt.newItem = item;
        return cevt;
    }

    public static <T> CollectionEvent<T> none() {
        final CollectionEvent<T> cevt = new CollectionEvent<T>();
        cevt.action = ChangedAction.None;
        return cevt;
    }

    public static <T> CollectionEvent<T> remove(final T item) {
        final CollectionEvent<T> cevt = new CollectionEvent<T>();
        cevt.action = ChangedAction.Remove;
        cevt.oldItem = item;
        return cevt;
    }

    public static <T> CollectionEvent<T> reset() {
        final CollectionEvent<T> cevt = new CollectionEvent<T>();
        cevt.action = ChangedAction.Reset;
        return cevt;
    }

    public static <T> CollectionEvent<T> update(final T old, final T item) {
        final CollectionEvent<T> cevt = new CollectionEvent<T>();
        cevt.action = ChangedAction.Update;
        cevt.newItem = item;
        cevt.oldItem = old;
        return cevt;
    }

    public ChangedAction action;
    public T newItem;
    public T oldItem;
}

/*
 * Groups disposables so they can be disposed together, holding them in a CopyOnWriteArrayList. add
 * skips an item already present by equals, but the constructors copy their input as given,
 * duplicates included. dispose disposes each entry and removes it from the list.
 */
package com.renrovo.commons.reactive;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeDisposable implements IDisposable, Iterable<IDisposable> {

    private List<IDisposable> disposables;
    /**
     * Set at the start of dispose and never reset; it is only read by isDisposed.
     */
    private boolean disposed;

    public CompositeDisposable() {
        this.disposables = new CopyOnWriteArrayList<IDisposable>();
    }

    public CompositeDisposable(IDisposable... disposables) {
        this.disposables = new CopyOnWriteArrayList<IDisposable>(disposables);
    }

    public CompositeDisposable(List<IDisposable> disposables) {
        this.disposables = new CopyOnWriteArrayList<IDisposable>(disposables);
    }

    public void add(IDisposable item) {
        if(this.disposables.contains(item))
            return;
        disposables.add(item);
    }

    public void clear() {
        this.disposables.clear();
    }

    @Override
    public void dispose() {
        this.disposed = true;
        for(IDisposable s: disposables) {
            s.dispose();
            // Removing during the loop does not disturb it, because the copy-on-write iterator
            // walks the snapshot taken when the loop began.
            this.disposables.remove(s);
        }
    }

    public int getCount() {
        return this.disposables.size();
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public Iterator<IDisposable> iterator() {
        return this.disposables.iterator();
    }

    public void remove(IDisposable item) {
        this.disposables.remove(item);
    }

}

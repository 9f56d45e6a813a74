/*
 * A unit of scheduled work with a due time that sorts by that time. Cancelling through its
 * disposable sets a flag that invoke checks, so a cancelled item is skipped rather than removed.
 */
package com.renrovo.commons.reactive;

public class ScheduledItem implements Comparable<ScheduledItem> {
	public long dueTime;
	private Runnable runnable;
	public IDisposable disposable;
	public boolean isCancelled;
	
	/**
	 * Placeholder for the time-only constructor; setRunnable can supply the real work later.
	 */
	private static Runnable empty = new Runnable() { @Override public void run() { } };

	public ScheduledItem(Runnable runnable, long time)
	{
		this.runnable = runnable;
		this.dueTime=time;
		this.disposable = new IDisposable() { 
			@Override public void dispose() {
				isCancelled = true;
			} 
		};
	}
	public ScheduledItem(long time)
	{
		this(empty, time);
	}
	
	public void invoke()
	{
		if (!isCancelled)
			runnable.run();
	}
	public void setRunnable(Runnable value)
	{
		this.runnable=value;
	}
	@Override
	public int compareTo(ScheduledItem o) {
		// Earlier due times sort first, and equal due times compare as equal.
		return Long.valueOf(dueTime).compareTo(o.dueTime);
	}
}

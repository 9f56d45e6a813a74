/*
 * Holds one disposable at a time: setting a new one disposes the old one. After dispose, any
 * disposable handed in is disposed immediately instead of being kept.
 */
package com.renrovo.commons.reactive;

public class SerialDisposable implements IDisposable 
{
	private IDisposable disposable;
	private boolean disposed;

	@Override
	public void dispose() 
	{
		if (disposable!=null)
			disposable.dispose();
		this.disposable=null;
		this.disposed=true;
	}
	public IDisposable getdisposable()
	{
		return this.disposable;
	}
	public boolean isDisposed()
	{
		return this.disposed;
	}
	public void setDisposable(IDisposable value)
	{
		// Once disposed, the incoming value is disposed at once so it is not left running; null is
		// ignored.
		if (disposed)
		{
			if (value!=null)
				value.dispose();
			return;
		}
		if (disposable!=null)
			disposable.dispose();
		this.disposable = value;
	}
}

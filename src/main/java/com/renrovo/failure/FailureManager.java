/*
 * Keeps a list of registrations, each either strict or loose. sendFailure checks every
 * registration in turn, so one failure can reach several handlers.
 */
package com.renrovo.failure;

import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends each failure to every handler that fits it, in the order they were registered.
 */
public class FailureManager implements IFailureManager {

	private static class Registration {
		final Class<? extends Failure> failureClass;
		final IFailureHandler<Failure> handler;
		/**
		 * A strict registration needs the exact class. A loose one also takes subclasses, as long
		 * as their severity is at or above the minimum.
		 */
		final boolean loose;
		final Failure.Severity minimum;

		Registration(Class<? extends Failure> failureClass, IFailureHandler<Failure> handler, boolean loose, Failure.Severity minimum) {
			this.failureClass = failureClass;
			this.handler = handler;
			this.loose = loose;
			this.minimum = minimum;
		}

		boolean fits(Failure failure) {
			if (!loose)
				return failure.getClass() == failureClass;
			// For example, with a minimum of Important, Important and Severe pass but Trivial does
			// not. A failure with a null severity always passes.
			return failureClass.isInstance(failure)
					&& (failure.severity == null || failure.severity.ordinal() >= minimum.ordinal());
		}
	}

	/**
	 * Iteration walks a snapshot, so a handler added while a failure is being sent does not
	 * receive that failure.
	 */
	private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Failure> void registerFailureHandler(Class<T> failureClass, IFailureHandler<T> handler) {
		// The unchecked cast holds because a strict registration only ever receives failures of
		// exactly failureClass.
		registrations.add(new Registration(failureClass, (IFailureHandler<Failure>) handler, false, null));
	}

	@Override
	public void registerFailureHandlerLoosely(Class<? extends Failure> failureClass, IFailureHandler<Failure> handler, Failure.Severity minimum) {
		registrations.add(new Registration(failureClass, handler, true, minimum));
	}

	@Override
	public void sendFailure(Failure failure) {
		// A handler registered twice, or both strictly and loosely, is called once for each
		// registration that fits.
		for (Registration r : registrations)
			if (r.fits(failure))
				r.handler.onFailure(failure);
	}
}

/*
 * Callback that receives each failure of type T it is registered for.
 */
package com.renrovo.failure.interfaces;

import com.renrovo.failure.Failure;

public interface IFailureHandler<T extends Failure> {
	void onFailure(T failure);
}

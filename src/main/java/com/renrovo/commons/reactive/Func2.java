/*
 * Two-argument function type: invoke takes a T1 and a T2 and returns a TR.
 */
package com.renrovo.commons.reactive;

public interface Func2<T1, T2, TR> {

    TR invoke(T1 arg0, T2 arg1);

}

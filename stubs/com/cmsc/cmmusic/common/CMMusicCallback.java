/*
 * Stand-in for the CMMusic SDK: the answer of an order, delivered on the main thread.
 */
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
	void operationResult(T result);
}

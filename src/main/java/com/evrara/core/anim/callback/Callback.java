package com.evrara.core.anim.callback;

/**
 * Called once when an animation or a chained step of the SDK is done.
 */
public interface Callback {

	/** The step is done. */
	void call();
}

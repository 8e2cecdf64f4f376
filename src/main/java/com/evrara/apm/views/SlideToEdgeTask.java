/*
 * Runnable that calls slideToEdge on the stored badge, passing its show flag as slideToEdge's
 * animated argument, with the stored callback.
 */
package com.evrara.apm.views;

import com.evrara.core.anim.callback.Callback;

public final class SlideToEdgeTask implements Runnable {

	final APMBadge badge;
	final boolean show;
	final Callback callback;

	public SlideToEdgeTask(final APMBadge badge, final boolean show, final Callback callback){
		
		this.badge = badge;
		this.show = show;
		this.callback = callback;
	}
	
	@Override
	public final void run(){
		
		this.badge.slideToEdge(this.show, this.callback);
	}
}

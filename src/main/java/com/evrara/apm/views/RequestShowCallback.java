/*
 * Callback whose call() asks the stored badge to show its next queued entry.
 */
package com.evrara.apm.views;

import com.evrara.core.anim.callback.Callback;

public final class RequestShowCallback implements Callback {	
	
	final APMBadge badge;
	
	public RequestShowCallback(final APMBadge badge){
		
		this.badge = badge;
	}
	
	@Override
	public final void call(){
		
		this.badge.requestShow();
	}
}

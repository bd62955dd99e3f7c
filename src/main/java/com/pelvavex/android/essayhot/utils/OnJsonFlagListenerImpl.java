/*
 * Leaves every callback empty, so a subclass can override just the ones it needs.
 */
package com.pelvavex.android.essayhot.utils;

public class OnJsonFlagListenerImpl implements OnJsonFlagListener{

	@Override
	public void success() {
		
	}

	@Override
	public void error() {
		
	}

	@Override
	public void nonetwork() {
		
	}

}

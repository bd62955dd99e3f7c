/*
 * Callbacks for the three outcomes of checking a response's flag.
 */
package com.pelvavex.android.essayhot.utils;

public interface OnJsonFlagListener {
	public void success();
	public void error();
	public void nonetwork();
}

/*
 * Supplies the analytics tracking ID that the base application passes to GAHelper at startup.
 */
package io.bluemoon.application;

public class FandomApplication extends FandomBaseApplication{

	
	@Override
	public String getGA_trackID() {
		return "UA-48774152-1";
	}
	
}

package com.umeng.update;

/**
 * Stand-in for the Umeng update service, which this build does not reach: it finds no update, so
 * nothing is offered.
 */
public class UmengUpdateAgent {

	public static void setDefault() {
	}
}

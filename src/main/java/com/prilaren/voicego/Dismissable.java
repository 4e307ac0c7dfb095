/*
 * Single-method interface through which an object reports, via isDone, whether it is done.
 */
package com.prilaren.voicego;

public interface Dismissable {

	public boolean isDone();

}

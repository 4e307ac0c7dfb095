/*
 * Single-method interface through which an object reports whether it is enabled.
 */
package com.prilaren.voicego;

public interface Enableable {

	public boolean isEnabled();

}

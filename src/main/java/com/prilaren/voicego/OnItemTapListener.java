/*
 * Receives taps on a selected item's balloon; returning true marks the tap as handled.
 */
package com.prilaren.voicego;

interface OnItemTapListener {
	boolean onItemTap(PoiOverlayItem item);
}

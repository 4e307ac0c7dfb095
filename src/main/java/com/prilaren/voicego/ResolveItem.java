/*
 * Pairs a resolved activity with whether it was found as a camera app (TYPE_CAMERA) or a gallery
 * app (TYPE_GALLERY).
 */
package com.prilaren.voicego;

import android.content.pm.ResolveInfo;

final class ResolveItem {
	public static int TYPE_CAMERA = 0;
	public static int TYPE_GALLERY = 1;
	
	ResolveInfo info;
	int type; //0: camera, 1: gallery
	
	public ResolveItem(ResolveInfo info, int type) {
		this.info = info;
		this.type = type;
	}
}

/*
 * Maps a component name in the calling package to its Java class, following an activity alias to
 * the activity it targets.
 */
package com.prilaren.voicego;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public final class ActivityClassResolver {
	public static Class resolveActivityClass(Context context, String name)
			throws ClassNotFoundException {
		ActivityInfo info;
		try {
			info = context.getPackageManager().getActivityInfo(
					new ComponentName(context, name), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			// A missing manifest entry surfaces as ClassNotFoundException, keeping the lookup
			// failure as its cause.
			throw new ClassNotFoundException(name, ex);
		}
		String targetClass = info.targetActivity;
		if (targetClass == null) targetClass = info.name;
		return Class.forName(targetClass);
	}
}

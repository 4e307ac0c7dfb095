/*
 * Splits a path at each '/', keeping empty segments but dropping a trailing empty one: "/a//b/"
 * gives "", "a", "", "b". An empty path gives no segments.
 */
package com.prilaren.voicego;

import java.util.Vector;

public final class PathSplitter {
	public static String[] splitPath(String path) {
		Vector list = new Vector();
		int start = 0;
		int i;
		for (i = 0; i < path.length(); ++i) {
			if (path.charAt(i) == '/') {
				list.addElement(path.substring(start, i));
				start = i + 1;
			}
		}
		if (start < path.length()) {
			list.addElement(path.substring(start));
		}
		String[] paths = new String[list.size()];
		list.copyInto(paths);
		return paths;
	}
}

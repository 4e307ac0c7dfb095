/*
 * Resolves a relative URL against a base URL by joining their path segments; any URL containing
 * ':' is returned unchanged.
 */
package com.prilaren.voicego;

public final class UrlResolver {
	public static String resolveUrl(String baseUrl, String url) {
		if (url.indexOf(":") < 0) {
			ParsedUrl parsedUrl = new ParsedUrl(url);
			ParsedUrl parsedBaseUrl = new ParsedUrl(baseUrl);
			int basePathLength = parsedBaseUrl.pathSegments.length;
			// A last base segment containing a dot is taken as a file name, not a directory
			if (parsedBaseUrl.pathSegments.length > 0
				&& parsedBaseUrl.pathSegments[parsedBaseUrl.pathSegments.length - 1].indexOf('.') >= 0) {
				--basePathLength;
			}
			int i = 0;
			// A leading '/' gives an empty first segment and marks an absolute path, so no base
			// segments are kept.
			if (parsedUrl.pathSegments.length > 0 && parsedUrl.pathSegments[0].length() == 0) {
				i = 1;
				basePathLength = 0;
			} else {
				for (i = 0; i < parsedUrl.pathSegments.length;) {
					if (parsedUrl.pathSegments[i].compareTo("..") == 0) {
						// More ".." segments than base segments leave a count of zero or less, and
						// then no base segments are appended.
						--basePathLength;
						++i;
					} else if (parsedUrl.pathSegments[i].compareTo(".") == 0) {
						++i;
					} else {
						break;
					}
				}
			}
			StringBuffer result = new StringBuffer();
			result.append(parsedBaseUrl.origin);
			for (int i2 = 0; i2 < basePathLength; ++i2) {
				result.append('/');
				result.append(parsedBaseUrl.pathSegments[i2]);
			}
			for (int i3 = i; i3 < parsedUrl.pathSegments.length; ++i3) {
				result.append('/');
				result.append(parsedUrl.pathSegments[i3]);
			}
			if (parsedUrl.query.length() > 0) {
				result.append('?');
				result.append(parsedUrl.query);
			}
			url = result.toString();
		}
		return url;
	}
}

package com.prilaren.voicego;

public final class ParsedUrl {
	public String url;
	public String origin;
	public String[] pathSegments;
	public String query;

	ParsedUrl(String uri) {
		this.url = uri;
		int i = this.url.indexOf("://");
		int pathStart = 0;
		// Without "://", the whole string is treated as path and query, and origin stays null.
		if (i >= 0) {
			i += 3;
			pathStart = this.url.indexOf("/", i);
			if (pathStart < 0) {
				this.origin = this.url;
				this.pathSegments = new String[0];
				this.query = "";
				return;
			}
			this.origin = this.url.substring(0, pathStart);
			pathStart += 1;
		}
		i = this.url.indexOf('?', pathStart);
		if (i >= 0) {
			this.query = this.url.substring(i + 1);
		} else {
			i = this.url.length();
			this.query = "";
		}
		this.pathSegments = PathSplitter.splitPath(this.url.substring(pathStart, i));
	}
}

/*
 * Handler for one URI scheme, given the controller and a table of string parameters.
 */
package com.prilaren.android.voicego;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Hashtable;

public interface UriHandler
{
	public String getScheme();
	public boolean handle(BrowserController host, Hashtable<String, String> parameters) throws IOException, URISyntaxException;
}

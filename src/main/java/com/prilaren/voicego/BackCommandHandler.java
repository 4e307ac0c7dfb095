/*
 * Handles back URIs by unwinding the page stack, either by a step count or back to the newest
 * history entry that matches a URL. A step of 0, or running past the bottom of the stack, starts
 * the login flow instead. Pages are walked from the top through getPrevious, and a BrowserHost's
 * own web history is used before that page is left. The pages above the chosen one are then
 * closed.
 */
package com.prilaren.voicego;

import android.webkit.WebBackForwardList;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.BrowserHost;
import com.prilaren.android.voicego.UriHandler;
import com.prilaren.android.voicego.VoiceGoApp;

import java.net.URISyntaxException;
import java.util.Hashtable;

public final class BackCommandHandler implements UriHandler {

	@Override
	public final String getScheme() {
		return "back";
	}

	@Override
	public final boolean handle(BrowserController view, Hashtable params) throws URISyntaxException {
		String s = (String)params.get("step");
		if (s != null) {
			// A non-numeric step throws NumberFormatException out of handle.
			int backs = Integer.parseInt(s);
			if (backs == 0) {
				VoiceGoApp.getInstance().startLogin(view);
			} else {
				Page target = view.getHost().getTopPage();
				
				int remaining = backs;
				while (remaining > 0 && target != null) {
					if (target instanceof BrowserHost) {
						if (((BrowserHost)target).canGoBackSteps(remaining)) break;
						// i ends one past the deepest step this host can go back, so leaving the
						// host costs its history plus one. Example: with remaining 5 and a host
						// that can go back 2 steps, i becomes 3 and remaining drops to 2 for the
						// page below.
						int i = 1;
						while (((BrowserHost)target).canGoBackSteps(i)) i++;
						target = target.getPrevious();
						remaining -= i;
					} else {
						target = target.getPrevious();
						remaining--;
					}
				}
				
				if (target == null) {
					VoiceGoApp.getInstance().startLogin(view);
				} else {
					// close the pages on top
					if (target.getNext() != null) {
						// With no steps left the target is shown as it stands, so the pages above
						// close with a transition; otherwise they close directly and the target's
						// history then goes back the remaining steps.
						if (remaining == 0)
							target.getNext().closeWithTransition();
						else 
							target.getNext().close(null);
					}
					
					if (target instanceof BrowserHost &&
						remaining > 0) {
						((BrowserHost)target).goBackSteps(remaining);
					}
				}
			}
			return true;
		}
		
		s = (String)params.get("url");
		if (s != null) {
			s = view.resolveAgainstCurrent(s);
			WebBackForwardList list;
			
			Page target = view.getHost().getTopPage();
			while (target != null) {
				if (target instanceof BrowserHost) {
					list = ((BrowserHost)target).getBackForwardList();
					// Scans from the current entry down to the oldest, so the newest match wins
					// and n is the number of back steps needed to reach it.
					for (int i = list.getCurrentIndex(); i >= 0; i--) {
						if (list.getItemAtIndex(i).getUrl().equals(s)) {
							int n = list.getCurrentIndex() - i;
							if (((BrowserHost)target).getNext() != null) {
								if (n == 0)
									((BrowserHost)target).getNext().closeWithTransition();
								else 
									((BrowserHost)target).getNext().close(null);
							}
							if (n > 0) ((BrowserHost)target).goBackSteps(n);
							return true;
						}
					}
				} 
				target = target.getPrevious();
			}

			// Reached when no page's history contains the URL; the URL is then loaded in the
			// current view.
			if (target == null) view.loadUrl(s);
			return true;
		}
		
		return false;
	}

}

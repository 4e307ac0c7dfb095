/*
 * Central controller for a stack of pages. It resolves URLs and loads them into browser pages,
 * routes "cybai:" URLs to handlers registered by scheme, and tracks the one loading callback that
 * blocks touch and shows a spinner. It also owns the device info and the bookmark and history
 * lists. resume() first makes sure a device uid exists, fetching one on a background thread if
 * needed, and only then handles the launching intent; pause() saves history. The started flag is
 * set once, in finishStart(), and decides whether timeouts and back presses finish the activity.
 */
package com.prilaren.android.voicego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.webkit.URLUtil;

import com.prilaren.voicego.CachedHttp;
import com.prilaren.voicego.DialogHelper;
import com.prilaren.voicego.PageHost;
import com.prilaren.voicego.Page;
import com.prilaren.voicego.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class BrowserController
{
  /**
   * Byte keys for bookmark icons; the static block maps each one to a drawable in HistoryListPage
   * before any controller exists.
   */
  public static final Byte PRILAREN_ICON = 0x00;
  public static final Byte MAPVIEW_ICON = 0x01;
  public static final Byte MAPLIST_ICON = 0x02;
  public static final Byte BROWSER_ICON = 0x03;

  static
  {
    HistoryListPage.registerIcon(PRILAREN_ICON, R.drawable.bookmark_prilaren);
    HistoryListPage.registerIcon(MAPVIEW_ICON, R.drawable.bookmark_mapview);
    HistoryListPage.registerIcon(MAPLIST_ICON, R.drawable.bookmark_maplist);
    HistoryListPage.registerIcon(BROWSER_ICON, R.drawable.bookmark_browser);
  }
  /**
   * The bookmark and history lists are created only when the app reports those features, so
   * otherwise the fields stay null; showBookmarks, showHistory, addHistoryEntry and pause check
   * the same flags before touching them.
   */
  public BrowserController( PageHost host )
  {
    this.host = host;
    Drawable drawable = this.host.getActivity().getResources().getDrawable(R.drawable.welcome);
    drawable.setAlpha(0xFF);
    this.host.setBackground(drawable);
    this.deviceInfo = new DeviceInfo( this.host.getActivity() );
    VoiceGoApp.initVersion( this.host.getActivity() );
    this.host.setAnimationsEnabled(VoiceGoApp.getInstance().useAnimations());
    VoiceGoApp.getInstance().attachTo( this );
    if( VoiceGoApp.getInstance().hasBookmarks() )
    {
      this.bookmarkList = new History( getActivity(), "Bookmark", Integer.MAX_VALUE );
    }
    if( VoiceGoApp.getInstance().hasHistory() )
    {
      this.historyList = new History( getActivity(), "History", 100 );
    }
    this.loadingIndicator = new LoadingIndicator( host.getActivity() );
    host.registerViewFactory( "CheckedTextView", new CheckedTextViewFactory( this ) );
    host.getActivity().setVolumeControlStream( AudioManager.STREAM_SYSTEM );
  }
  public static String resolveUrl( String baseUrl, String url )
    throws URISyntaxException
  {
    String resolved;
    if( url != null && url.length() > 0 )
    {
      if( URLUtil.isJavaScriptUrl( url ) )
      {
        resolved = url;
      }
      else
      {
        URI uri = new URI( url );
        if( uri.isAbsolute() )
        {
          resolved = uri.toString();
        }
        else
        {
          if( baseUrl != null )
          {
            // strip away query string
            int qidx = baseUrl.indexOf( '?' );
            if( qidx >= 0 )
            {
              baseUrl = baseUrl.substring( 0, qidx );
            }
            URI base = new URI( baseUrl );
            URI abs = base.resolve( uri );
            resolved = abs.toString();
          }
          else
          {
            resolved = url;
          }
        }
      }
    }
    else
    {
      resolved = "";
    }
    return resolved;
  }
  /**
   * Builds "cybai:" + action, then "?key=value" pairs joined by '&', with each value URL-encoded.
   * params must hold Map.Entry items with String keys and values, such as a map's entrySet.
   * Example: action "open" with {a="x y"} gives "cybai:open?a=x+y"; an empty set gives just
   * "cybai:open".
   */
  public static String buildCybaiUrl( String action, Set params )
  {
    StringBuilder url = new StringBuilder();
    url.append( "cybai:" );
    url.append( action );
    if( params.size() > 0 )
    {
      url.append( '?' );
      for( Iterator it = params.iterator() ; it.hasNext() ; )
      {
        Map.Entry entry = (Map.Entry)it.next();
        url.append( (String)entry.getKey() );
        url.append( '=' );
        url.append( URLEncoder.encode( (String)entry.getValue() ) );
        url.append( '&' );
      }
      // Drops the '&' appended after the last pair.
      url.setLength( url.length() - 1 );
    }
    return url.toString();
  }
  /**
   * Switches the app to its local cache and always reports false.
   */
  public static boolean clearState()
  {
    VoiceGoApp.getInstance().useLocalCache();
    return false;
  }
  public final Activity getActivity()
  {
    return host.getActivity();
  }
  /**
   * Loading happens only for a non-empty "url" extra from an intent that was not relaunched from
   * recents. In every other case the only work is starting login when the stack is empty.
   */
  public final void handleIntent( Intent intent )
  {
    String url = intent.getStringExtra( "url" );  
    if( url != null && url.length() > 0 &&
      (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0 )
    {
      // Clearing the extra means a later call with the same intent, such as on the next resume,
      // takes the no-URL branch instead of loading the URL again.
      intent.putExtra( "url", (String)null ); // consume intent
      if( host.getTopPage() == null )
      {
        // If login left a browser page on top, the URL is deferred as that page's pending action;
        // otherwise it is loaded now and startup is marked finished.
        VoiceGoApp.getInstance().startLogin( this );
        if( host.getTopPage() instanceof BrowserHost )
        {
          BrowserHost page = (BrowserHost)host.getTopPage();                
          page.setPendingAction( new LoadUrlTask( this, page, url ) );
        }
        else
        {
          loadUrlInPage( url, null );
          finishStart();
        }
      }
      else
      {
        if( host.getTopPage() instanceof BrowserHost &&
          url.equals( ((BrowserHost)host.getTopPage()).getName() ) )
        {
          // don't reload the page if url is already there
        }
        else
        {          
          loadUrlInPage( url, null );          
        }
      }
    }
    else
    {
      if( host.getTopPage() == null )
      {
        VoiceGoApp.getInstance().startLogin( this );
      }
    }
  }
  /**
   * Handlers are keyed by the lower-cased scheme, so lookups in dispatchAction and hasAction
   * ignore case; registering a second handler for the same scheme replaces the first.
   */
  public final void registerAction( UriHandler handler )
  {
    actions.put( handler.getScheme().toLowerCase(), handler );
  }
  /**
   * Makes callback the single active loader: the spinner shows, touch is disabled, and any
   * different previous loader is told to stop. Passing null while none is set still shows the
   * spinner and blocks touch, which resume relies on while a uid is fetched.
   */
  public final void setCallback( Controllable callback )
  {
    if( this.callback != callback || this.callback == null )
    {
      Controllable previous = this.callback;
      this.callback = callback;
      loadingIndicator.show();
      host.setTouchEnabled( false );
      if( previous != null )
      {
        previous.stopLoading();
      }
    }
  }
  /**
   * Stops the timed-out loader and shows a message; before startup finishes, dismissing the
   * message closes the activity.
   */
  public final void showConnectTimeout( final ConnectCallback callback )
  {
    callback.stopLoading();
    DialogHelper.showMessageWithCallback( getActivity(),
      getActivity().getString( R.string.connect_timeout ),
      started? null : new TimeoutFinisher( this ) );
  }  
  /**
   * Runs script as a javascript: URL. Inside a cybai action it goes to the page that issued the
   * action; otherwise it goes to the nearest browser page from the top of the stack. With no
   * browser page it does nothing.
   */
  public final void sendScript( String script )
  {
    BrowserHost page = null;
    if( cybaiPage == null )
    {
      for( Page currPage = host.getTopPage() ; currPage != null ;
        currPage = currPage.getPrevious() )
      {
        if( currPage instanceof BrowserHost )
        {
          page = (BrowserHost)currPage;
          break;
        }
      }
    }
    else
    {
      page = cybaiPage;
    }
    if( page != null )
    {
      page.loadUrl( "javascript:" + script );
    }
  }
  /**
   * Parses "cybai:action?k=v&..." (prefix matched ignoring case) and dispatches it; any other URL
   * is ignored. Example: "cybai:open?a=1&b=x%20y" gives action "open" and table {a="1", b="x y"}.
   * Pairs without '=' or with an empty key are skipped. Any exception thrown while parsing or
   * dispatching is printed and swallowed.
   */
  public final void handleCybaiUrl( String url, BrowserHost page )
  {
    if( url.length() >= 5 &&
      url.substring( 0, 5 ).toLowerCase().equals( "cybai" ) )
    {
      int question = url.indexOf( "?", 5 );
      // Index 6 skips the five-letter prefix and the separator after it.
      String action = question >= 0?
        url.substring( 6, question ) : url.substring( 6 );
      String param = question >= 0? 
        url.substring( question + 1, url.length() ) : "";
      try
      {
        Hashtable table = new Hashtable();
        String[] kvstrs = param.split( "\\&" );
        for( int i = 0; i < kvstrs.length; i++ )
        {
          int idx = kvstrs[ i ].indexOf( '=' );
          if( idx > 0 )
          {
            table.put(
              kvstrs[ i ].substring( 0, idx ),
              URLDecoder.decode( kvstrs[ i ].substring( idx + 1 ) ) );
          }
        }
        dispatchAction( action, table, page );
      }
      catch( Exception e )
      {
        e.printStackTrace();
        VoiceGoApp.getInstance().isDebugBuild();
      }
    }
  }
  /**
   * Records a visited page when history is enabled. A null label becomes the "no title" string,
   * and a null url records nothing. Each entry schedules a history save 5 seconds later.
   */
  public final void addHistoryEntry( String url, String label, byte t )
  {
    if( VoiceGoApp.getInstance().hasHistory() )
    {
      if( label == null ) label = getActivity().getString( R.string.no_title );
      if( url != null )
      {
        historyList.addEntry( new HistoryEntry( label, url, t ) );            
        host.postDelayed( new RefreshHistoryTask( this ), 5000L );
      }
    }
  }
  /**
   * Looks the action up ignoring case; unknown actions are only logged. cybaiPage is set while the
   * handler runs and cleared afterwards, even if the handler throws, because the exception is
   * caught first. A false return shows the parameter failure message.
   */
  final void dispatchAction( String action, Hashtable props, BrowserHost page )
  {
    UriHandler handler = (UriHandler)actions.get( action.toLowerCase() );
    if( handler != null )
    {
      cybaiPage = page; // save context
      try
      {
        if( !handler.handle( this, props ) )
        {
          DialogHelper.showMessage( getActivity(),
            host.getActivity().getString( R.string.parameter_fail ) );
        }
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
      cybaiPage = null;
    }
    else
    {
      System.err.println( "unsupport action:" + action );
      VoiceGoApp.getInstance().isDebugBuild();
    }    
  }
  public final DeviceInfo getDeviceInfo()
  {
    return deviceInfo;
  }
  /**
   * Ends loading only for the active callback, or unconditionally when none is set, so a stale
   * callback that finishes late cannot unblock touch while a newer load is running.
   */
  public final void clearCallback( Controllable callback )
  {
    if( this.callback == callback || this.callback == null )
    {
      this.callback = null;
      host.setTouchEnabled( true );
      loadingIndicator.hide();
    }
  }
  public final void loadUrl( String url )
  {
    loadUrlInPage( url, null );
  }
  /**
   * javascript: URLs go to the top browser page, or else to the nearest one below it, which is
   * brought to front; if there is none, the URL falls through to the checks below. A valid URL
   * loads into the top browser page, or into a new one, with a ShowPageTask set as its pending
   * action. Anything else is treated as a cybai URL issued by source.
   */
  public final void loadUrlInPage( String url, BrowserHost source )
  {
    if( URLUtil.isJavaScriptUrl( url ) )
    {
      Page page = host.getTopPage();
      BrowserHost wp = null;
      if( page instanceof BrowserHost )
      {
        wp = (BrowserHost)page;
        wp.loadUrl( url );          
        return;
      }
      else
      {
        // The loop starts below the top page, which is already known not to be a browser page.
        while( page != null )
        {
          page = page.getPrevious();
          if( page instanceof BrowserHost )
          {
            wp = (BrowserHost)page;
            break;
          }            
        }
        if( wp != null )
        {
          wp.getView().bringToFront();
          wp.loadUrl( url );
          return;
        }
      }
    }
    if( URLUtil.isValidUrl( url ) )
    {
      VoiceGoApp.getInstance().useLocalCache();

      final BrowserHost page;
      if( host.getTopPage() instanceof BrowserHost )
      {
        page = (BrowserHost)host.getTopPage();
      }
      else
      {
        page = new BrowserHost( this );
      }
      page.setPendingAction( new ShowPageTask( this, page ) );
      page.loadUrl( url );
    }
    else
    {
      handleCybaiUrl( url, source );
    }
  }
  public final PageHost getHost()
  {
    return host;
  }
  /**
   * A relative URL resolves against the nearest VoiceEntryInfo page's name; when there is none,
   * getCurrentUrl is null and a relative url comes back unchanged.
   */
  public final String resolveAgainstCurrent( String url )
  throws URISyntaxException
  {
    return resolveUrl( getCurrentUrl(), url );
  }
  /**
   * Walks down from the top page and returns the name of the first VoiceEntryInfo, or null if none
   * is found.
   */
  public final String getCurrentUrl()
  {
    String url = null;
    for( Page currPage = host.getTopPage() ; currPage != null ;
      currPage = currPage.getPrevious() )
    {
      if( currPage instanceof VoiceEntryInfo )
      {
        url = ((VoiceEntryInfo)currPage).getName();
        break;
      }
    }
    return url;
  }
  public final boolean hasAction( String action )
  {
    return actions.get( action.toLowerCase() ) != null;
  }
  public final String getUserAgent()
  {
    return deviceInfo.getUserAgent();
  }
  /**
   * Runs its body only once: it marks startup complete and applies the app's screen orientation
   * one second later.
   */
  public final void finishStart()
  {
    if( !started )
    {
      host.postDelayed( new OrientationApplier( this ), 1000L );
      started = true;
    }
  }
  /**
   * The page of the running cybai action takes priority; otherwise the top page if it is a browser
   * page, else null.
   */
  public final BrowserHost getCurrentPage()
  {
    return cybaiPage != null? cybaiPage :
      (host.getTopPage() instanceof BrowserHost?
      (BrowserHost)host.getTopPage() : null);
  }
  /**
   * A device uid is needed first. With none, the spinner blocks input while UidFetchThread fetches
   * one, and UidLoadedTask later does the push registration and intent handling that otherwise
   * happen here directly.
   */
  protected final void resume()
  {
    CachedHttp.init( getActivity() );
    if( deviceInfo.getUid() == null )
    {
      setCallback( null );
      new UidFetchThread( this ).start();
    }
    else
    {
      VoiceGoApp.getInstance().registerPush( this );          
      handleIntent( getActivity().getIntent() );        
    }
  }
  /**
   * Saves history when enabled and releases the HTTP cache that resume initialised.
   */
  protected final void pause()
  {
    if( VoiceGoApp.getInstance().hasHistory() )
    {
      historyList.save();
    }
    CachedHttp.release();
  }
  /**
   * When the top page is a VoiceEntryInfo, it is offered to the bookmark screen as the current
   * entry; otherwise null is passed.
   */
  public final void showBookmarks()
  {
    if( VoiceGoApp.getInstance().hasBookmarks() )
    {
      HistoryEntry curr = null;
      if( host.getTopPage() instanceof VoiceEntryInfo )
      {
        final VoiceEntryInfo px = (VoiceEntryInfo)host.getTopPage(); 
        curr = new HistoryEntry( px.getDescription(),
          px.getName(), px.getType() );
      }
      new BookmarkScreen( host, bookmarkList,
        curr, new BookmarkListener( this ) ).show();
    }
  }
  final void showHistory()
  {
    if( VoiceGoApp.getInstance().hasHistory() )
    {
      new HistoryScreen( host, historyList, new HistoryScreenListener( this ) ).show();
    }
  }
  /**
   * A back press during loading stops the loader; before startup this also finishes the activity
   * and returns false. After startup it reports handled only if the active callback now differs
   * from the stopped one and either a callback or a top page remains. Example: if stopping cleared
   * the callback to null and a page is on top, the result is true; if the callback is unchanged,
   * it is false. With no loader it returns false.
   */
  final boolean onBack()
  {
    boolean handled = false;
    if( callback != null )
    {
      Controllable loading = callback;
      loading.stopLoading();
      if( !started )
      {            
        getActivity().finish();
      }
      else
      {
        handled = (callback != null ||
          host.getTopPage() != null) && callback != loading;
      }
    }
    return handled;
  }
  final void finishIfNotStarted()
  {
    if( !started )
    {
      getActivity().finish();
    }    
  }
  /**
   * Launches the settings activity of this package; its return triggers push registration again.
   */
  public final void openSettings()
  {
    final Intent intent = new Intent();
    intent.setClassName( getActivity().getPackageName(),
      SettingsActivity.class.getName() );
    host.startActivityForResult( intent, new SettingsResultListener( this ) );    
  }
  private Hashtable actions = new Hashtable();
  /**
   * The single active loader, or null when idle.
   */
  private Controllable callback;
  PageHost host;
  DeviceInfo deviceInfo;
  History bookmarkList;
  History historyList;
  /**
   * Set once by finishStart; until then, timeouts and back presses close the activity.
   */
  boolean started = false;
  private LoadingIndicator loadingIndicator;
  /**
   * The page that issued the cybai action being dispatched; non-null only inside dispatchAction.
   */
  private BrowserHost cybaiPage = null;
}

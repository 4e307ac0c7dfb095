/*
 * Creates the views registered for the "CheckedTextView" tag: multi-line checked text views with
 * no ellipsis, whose height is capped by MaxHeightCheckedTextView.
 */
package com.prilaren.android.voicego;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.prilaren.voicego.ViewFactory;

final class CheckedTextViewFactory
  implements ViewFactory
{
  CheckedTextViewFactory( BrowserController browser )
  {
    this.browser = browser;
  }
  @Override
  public final View createView( Context context, AttributeSet attrs )
  {
    CheckedTextView textView = new MaxHeightCheckedTextView(
      this, context, attrs );
    textView.setSingleLine( false );
    textView.setEllipsize( null );
    return textView;
  }
  final BrowserController browser;
}

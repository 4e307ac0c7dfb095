/*
 * Checked text view whose height is measured with a limit of at most 300 pixels, replacing
 * whatever height limit the parent passes; width measurement is unchanged.
 */
package com.prilaren.android.voicego;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

final class MaxHeightCheckedTextView
  extends CheckedTextView
{
  MaxHeightCheckedTextView( CheckedTextViewFactory factory,
    Context context, AttributeSet attrs )
  {
    super( context, attrs );
    this.factory = factory;
  }
  @Override
  protected final void onMeasure( int widthMeasureSpec,
    int heightMeasureSpec )
  {
    super.onMeasure( widthMeasureSpec,
      MeasureSpec.makeMeasureSpec(
        300,
        MeasureSpec.AT_MOST ) );
  }  
  final CheckedTextViewFactory factory;  
}

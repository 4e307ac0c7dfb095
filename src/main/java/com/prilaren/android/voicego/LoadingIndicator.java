/*
 * Centred spinner of indeterminate progress, laid over the activity's content. It starts hidden
 * and is toggled by show and hide as the controller's loading callback changes.
 */
package com.prilaren.android.voicego;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prilaren.voicego.R;

final class LoadingIndicator
{
  private ProgressBar progressBar;

  LoadingIndicator(Activity activity)
  {
    progressBar = new ProgressBar(activity);
    progressBar.setIndeterminate(true);

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT, 
      FrameLayout.LayoutParams.WRAP_CONTENT,
      Gravity.CENTER);
    // It is neither clickable nor focusable, so it takes no touches or key focus from the page
    // beneath it.
    progressBar.setClickable(false);
    progressBar.setFocusable(false);
    progressBar.setVisibility(View.INVISIBLE);
    Resources resources = activity.getResources();
    progressBar.setIndeterminateDrawable( resources
        .getDrawable(R.drawable.wait_progress) );    
    // Colour 0 is fully transparent, so only the spinner itself is drawn.
    progressBar.setBackgroundColor(0);
    // Each new LoadingIndicator adds one more view to the activity's content.
    activity.addContentView(progressBar, layoutParams);
  }
  public final void show()
  {
    progressBar.setVisibility(View.VISIBLE);
  }  
  public final void hide()
  {
    progressBar.setVisibility(View.INVISIBLE);
  }
}

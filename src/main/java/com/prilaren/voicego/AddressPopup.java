/*
 * Draws an address bubble onto a map canvas, anchored above a point, with a fade-in whenever its
 * text changes. The bubble is an inflated view that is never attached to a window. Instead it is
 * measured and laid out by hand and drawn from its drawing cache. show and hide change the text,
 * re-run layout and arm the fade. The owner then calls draw on every frame and keeps redrawing
 * while draw returns true.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

final class AddressPopup {

    /**
     * offsetY is added to the vertical position at draw time. SelectOverlay passes the negative
     * marker height so the bubble sits on top of the pin.
     */
    public AddressPopup(Activity activity, int offsetY)
    {
        popupView = activity.getLayoutInflater().inflate(R.layout.map_select_popup, null);
        addressText = (TextView)popupView.findViewById(R.id.text_address);
        addressText.setVisibility(View.GONE);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        yOffset = offsetY;
        layout();
    }

    /**
     * Width is capped at 90% of the screen width; for example, a 1080 px screen allows at most 972
     * px. The height spec of 0 leaves the height unconstrained. The view is placed so that x=0 is
     * its horizontal centre and y=0 is its bottom edge. A 400 px wide bubble therefore spans -200
     * to 200 and ends just above the anchor.
     */
    private void layout()
    {
        popupView.measure(android.view.View.MeasureSpec.makeMeasureSpec(
                                (int)(screenWidth * 0.9D),
                                View.MeasureSpec.AT_MOST), 0);
        int halfWidth = popupView.getMeasuredWidth() / 2;
        popupView.layout(-halfWidth, -popupView.getMeasuredHeight(), halfWidth, 0);
        // Drops the old bitmap so that the next draw rebuilds it from the new text and size.
        popupView.destroyDrawingCache();
    }

    /**
     * Reuses an animation that is still running rather than restarting it. A start time of -1
     * marks the animation as not yet started, and draw stamps the real start on the first frame
     * that follows.
     */
    private void ensureFadeAnimation()
    {
        if (fadeAnimation == null)
        {
            AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
            alphaanimation.setInterpolator(new AccelerateInterpolator());
            alphaanimation.setDuration(500L);
            alphaanimation.setStartTime(-1L);
            fadeAnimation = alphaanimation;
        }
    }

    /**
     * Acts only when text is showing. The cleared, shrunk bubble then fades in from transparent
     * like a new one.
     */
    public final void hide()
    {
        if (addressText.getVisibility() == View.VISIBLE)
        {
            addressText.setText("");
            addressText.setVisibility(View.GONE);
            layout();
            ensureFadeAnimation();
        }
    }

    public final void show(String address)
    {
        addressText.setText(address);
        addressText.setVisibility(View.VISIBLE);
        layout();
        ensureFadeAnimation();
    }




    /**
     * x and y are the anchor's pixel position on the canvas. Returns true while the fade is still
     * running, so the caller knows to schedule another frame.
     */
    public final boolean draw(Canvas canvas, int x, int y)
    {
        canvas.save();
        canvas.translate(popupView.getLeft() + x, popupView.getTop() + y + yOffset);
        if (popupView.getDrawingCache() == null)
            popupView.buildDrawingCache();
        if (fadeAnimation != null)
        {
            // The first frame after arming fixes the start time, so the 500 ms fade is measured
            // from when it first becomes visible.
            if (fadeAnimation.getStartTime() == -1L)
            {
                fadeAnimation.initialize(popupView.getWidth(), popupView.getHeight(),
                                                popupView.getWidth(), popupView.getHeight());
                fadeAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
            }
            Transformation transformation = new Transformation();
            // Once the fade has finished, the field is cleared but this last frame still draws
            // with the final alpha. Later frames take the plain branch below.
            if (!fadeAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(),
                                            transformation))
                fadeAnimation = null;
            Paint paint = new Paint();
            // Maps alpha 0..1 onto paint alpha 0..255; an alpha of 0.5 becomes 127.
            paint.setAlpha((int)(255F * transformation.getAlpha()));
            canvas.drawBitmap(popupView.getDrawingCache(), transformation.getMatrix(), paint);
        } else
        {
            canvas.drawBitmap(popupView.getDrawingCache(), 0.0F, 0.0F, null);
        }
        canvas.restore();
        return fadeAnimation != null;
    }

    public final String getText()
    {
        return addressText.getText().toString();
    }

    private TextView addressText;
    private Animation fadeAnimation;
    private View popupView;
    private int screenWidth;
    private int yOffset;
}

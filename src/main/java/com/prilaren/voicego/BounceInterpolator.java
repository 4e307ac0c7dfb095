/*
 * Interpolator made of four joined parabolas, producing a fall-and-rebound curve that
 * SelectOverlay uses for the pin's drop.
 */
package com.prilaren.voicego;

import android.view.animation.Interpolator;

final class BounceInterpolator implements Interpolator {

    public BounceInterpolator() {
    }

    @Override
    public final float getInterpolation(float input) {
        float wave;
        // Input is first stretched by 1.1226. An input of 1 gives v=1.1226 in the last segment:
        // (1.1226-1.0435)^2*8+0.95 ≈ 1.0. An input of 0.3 gives v≈0.3368 in the first segment:
        // 0.3368^2*8 ≈ 0.907.
        float v = 1.1226F * input;
        if (v < 0.3535F)
            wave = (v * v) * 8F;
        else if (v < 0.7408F) {
            float v1 = v - 0.54719F;
            wave = ((v1 * v1) * 8F + 0.7F);
        } else if (v < 0.9644F) {
            float v2 = v - 0.8526F;
            wave = ((v2 * v2) * 8F + 0.9F);
        } else {
            float v3 = v - 1.0435F;
            wave = ((v3 * v3) * 8F + 0.95F);
        }
        return wave;
    }

}

// Replacement for the photo-filter library's VignetteSubfilter: darkens the photo toward its corners, more
// with a higher alpha (0 to 255; at 255 the corners go black).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {

    private final int alpha;

    /**
     * The context goes unused here; the library loads its vignette image through it.
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void process(int[] argb, int width, int height) {
        float centreX = width / 2f, centreY = height / 2f;
        float corner = centreX * centreX + centreY * centreY;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float dx = x - centreX, dy = y - centreY;
                float keep = 1 - alpha / 255f * (dx * dx + dy * dy) / corner;
                argb[i] = SubFilter.rgb(argb[i], ((argb[i] >> 16) & 0xFF) * keep, ((argb[i] >> 8) & 0xFF) * keep,
                        (argb[i] & 0xFF) * keep);
            }
        }
    }
}

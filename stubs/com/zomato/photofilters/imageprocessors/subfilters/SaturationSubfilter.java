// Replacement for the photo-filter library's SaturationSubfilter: moves each channel away from the pixel's
// grey level by the given factor (1 leaves the photo as it is, 0 makes it grey).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {

    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] argb, int width, int height) {
        for (int i = 0; i < argb.length; i++) {
            int red = (argb[i] >> 16) & 0xFF, green = (argb[i] >> 8) & 0xFF, blue = argb[i] & 0xFF;
            float grey = 0.299f * red + 0.587f * green + 0.114f * blue;
            argb[i] = SubFilter.rgb(argb[i], grey + (red - grey) * level, grey + (green - grey) * level,
                    grey + (blue - grey) * level);
        }
    }
}

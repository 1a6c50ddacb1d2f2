// Replacement for the photo-filter library's ContrastSubfilter: stretches every channel away from mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubfilter implements SubFilter {

    private final float contrast;

    public ContrastSubfilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] argb, int width, int height) {
        int[] levels = SubFilter.levels(level -> (level - 128) * contrast + 128);
        SubFilter.mapLevels(argb, levels, levels, levels);
    }
}

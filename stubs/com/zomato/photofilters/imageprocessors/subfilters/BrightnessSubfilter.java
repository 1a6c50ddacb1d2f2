// Replacement for the photo-filter library's BrightnessSubfilter: adds the same amount to every channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubfilter implements SubFilter {

    private final int brightness;

    public BrightnessSubfilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] argb, int width, int height) {
        int[] levels = SubFilter.levels(level -> level + brightness);
        SubFilter.mapLevels(argb, levels, levels, levels);
    }
}

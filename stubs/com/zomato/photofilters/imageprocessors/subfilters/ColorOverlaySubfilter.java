// Replacement for the photo-filter library's ColorOverlaySubfilter: adds depth times each colour's share
// (0 to 1) to that channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubfilter implements SubFilter {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Edits ARGB pixels in place; the library's version takes and returns a Bitmap.
     */
    @Override
    public void process(int[] argb, int width, int height) {
        SubFilter.mapLevels(argb, SubFilter.levels(level -> level + depth * red),
                SubFilter.levels(level -> level + depth * green), SubFilter.levels(level -> level + depth * blue));
    }
}

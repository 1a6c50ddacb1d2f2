// Replacement for the photo-filter library's subfilter type: one step of a Filter, changing the pixels
// (0xAARRGGBB, row by row) in place.
package com.zomato.photofilters.imageprocessors;

import java.util.function.IntToDoubleFunction;

public interface SubFilter {

    /**
     * This takes a pixel array here, while the library's SubFilter takes and returns a Bitmap.
     */
    void process(int[] argb, int width, int height);

    /** The pixel with its alpha kept and its channels set to the given levels, held to 0..255. */
    static int rgb(int pixel, double red, double green, double blue) {
        return (pixel & 0xFF000000) | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    /** A table of the output level for each input level 0..255. */
    static int[] levels(IntToDoubleFunction curve) {
        int[] table = new int[256];
        for (int level = 0; level < 256; level++) {
            table[level] = clamp(curve.applyAsDouble(level));
        }
        return table;
    }

    /** Maps each pixel's red, green and blue levels through their tables. */
    static void mapLevels(int[] argb, int[] red, int[] green, int[] blue) {
        for (int i = 0; i < argb.length; i++) {
            int pixel = argb[i];
            argb[i] = rgb(pixel, red[(pixel >> 16) & 0xFF], green[(pixel >> 8) & 0xFF], blue[pixel & 0xFF]);
        }
    }

    private static int clamp(double level) {
        return (int) Math.max(0, Math.min(255, Math.round(level)));
    }
}

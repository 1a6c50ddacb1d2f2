// Replacement for the photo-filter library's ToneCurveSubfilter: maps levels 0 to 255 along straight
// lines through the knots, first the rgb curve on every channel, then each channel's own; a null curve
// leaves its channels as they are.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubfilter implements SubFilter {

    private final Point[] rgbKnots;
    private final Point[] redKnots;
    private final Point[] greenKnots;
    private final Point[] blueKnots;

    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        this.rgbKnots = rgbKnots;
        this.redKnots = redKnots;
        this.greenKnots = greenKnots;
        this.blueKnots = blueKnots;
    }

    @Override
    public void process(int[] argb, int width, int height) {
        int[] rgb = curve(rgbKnots), red = curve(redKnots), green = curve(greenKnots), blue = curve(blueKnots);
        SubFilter.mapLevels(argb, SubFilter.levels(level -> red[rgb[level]]),
                SubFilter.levels(level -> green[rgb[level]]), SubFilter.levels(level -> blue[rgb[level]]));
    }

    /** The curve through the knots, taken in order of their x; flat before the first and after the last. */
    private static int[] curve(Point[] knots) {
        if (knots == null) {
            return SubFilter.levels(level -> level);
        }
        // Knots are not sorted here, whereas the library sorts them by x and fits a smooth spline.
        return SubFilter.levels(level -> {
            int k = 1;
            while (k < knots.length - 1 && knots[k].x < level) {
                k++;
            }
            Point from = knots[k - 1], to = knots[k];
            float along = Math.max(0, Math.min(1, (level - from.x) / (to.x - from.x)));
            return from.y + along * (to.y - from.y);
        });
    }
}

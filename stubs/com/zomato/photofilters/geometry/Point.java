// Replacement for the photo-filter library's Point: a knot of a tone curve, input level x to output level y.
package com.zomato.photofilters.geometry;

public class Point {

    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

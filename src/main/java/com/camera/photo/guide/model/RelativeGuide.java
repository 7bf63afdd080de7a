package com.camera.photo.guide.model;

/**
 * A layout shown beside a highlight, on the side its gravity names (Gravity.LEFT, RIGHT, TOP or
 * BOTTOM), padding pixels away from it.
 */
public class RelativeGuide {
    public final int layoutRes;
    public final int gravity;
    public final int padding;

    public RelativeGuide(int layoutRes, int gravity, int padding) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.padding = padding;
    }
}

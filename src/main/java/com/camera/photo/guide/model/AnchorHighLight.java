package com.camera.photo.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * A highlight around an anchor view, measured when asked so it follows the anchor's layout.
 */
class AnchorHighLight implements HighLight {
    private final View anchor;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final HighlightOptions options;

    AnchorHighLight(View anchor, Shape shape, int round, int padding, HighlightOptions options) {
        this.anchor = anchor;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    /**
     * The anchor's bounds grown by the padding, in the coordinates of the given view (the guide
     * overlay that draws them).
     */
    @Override
    public RectF getRectF(View target) {
        int[] anchorLocation = new int[2];
        int[] targetLocation = new int[2];
        this.anchor.getLocationInWindow(anchorLocation);
        target.getLocationInWindow(targetLocation);
        float left = anchorLocation[0] - targetLocation[0];
        float top = anchorLocation[1] - targetLocation[1];
        return new RectF(left - padding, top - padding,
                left + this.anchor.getWidth() + padding, top + this.anchor.getHeight() + padding);
    }

    /**
     * Radius of a circle around the anchor, padding included.
     */
    @Override
    public float getRadius() {
        return Math.max(anchor.getWidth(), anchor.getHeight()) / 2f + padding;
    }

    @Override
    public int getRound() {
        return round;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public HighlightOptions getOptions() {
        return options;
    }
}

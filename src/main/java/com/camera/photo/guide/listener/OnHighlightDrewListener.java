/*
 * Hook called with the canvas and the bounds after a highlight is drawn.
 */
package com.camera.photo.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}

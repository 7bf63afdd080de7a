/*
 * Describes one highlight region: getRectF derives its bounds from the anchor view on each call,
 * and the other getters give one of four shapes, a radius, a round value and optional options.
 */
package com.camera.photo.guide.model;

import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.view.View;

public interface HighLight {
    /**
     * 高亮形状,目前内置4种形状
     */
    enum Shape {
        CIRCLE,
        RECTANGLE,
        OVAL,
        ROUND_RECTANGLE
    }

    /**
     * 实时获取高亮区域
     *
     * @param anchor 锚点
     * @return 可实现自定义区域
     */
    RectF getRectF(View anchor);

    float getRadius();

    int getRound();

    Shape getShape();

    @Nullable
    HighlightOptions getOptions();
}

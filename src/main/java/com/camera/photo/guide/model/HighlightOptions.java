/*
 * Holds a highlight's relative guide and tap listener, both fixed once built through the nested
 * Builder. Either may stay null, and GuideLayout checks both before using them.
 */
package com.camera.photo.guide.model;

import android.view.View;

/**
 * What goes with a highlight: the guide shown beside it and the listener of taps on it.
 */
public class HighlightOptions {
    public final RelativeGuide relativeGuide;
    public final View.OnClickListener onClickListener;

    /**
     * Copies the builder's fields, so later changes to the builder do not alter options already
     * built.
     */
    private HighlightOptions(Builder builder) {
        relativeGuide = builder.relativeGuide;
        onClickListener = builder.onClickListener;
    }

    public static class Builder {
        private RelativeGuide relativeGuide;
        private View.OnClickListener onClickListener;

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            this.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several options.
         */
        public HighlightOptions build() {
            return new HighlightOptions(this);
        }
    }
}

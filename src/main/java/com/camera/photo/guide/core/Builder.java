package com.camera.photo.guide.core;

import android.app.Activity;

import com.camera.photo.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a guide's label, show-once choice and pages, then builds its Controller.
 */
public class Builder {
    final Activity activity;
    String label;
    boolean alwaysShow;
    final List<GuidePage> guidePages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /**
     * The label names the guide in the preferences that remember it was shown.
     */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * False shows the guide once ever for its label.
     */
    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    public Controller build() {
        return new Controller(this);
    }
}

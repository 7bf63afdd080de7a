package com.camera.photo.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.camera.photo.guide.model.GuidePage;

import java.util.List;

/**
 * Shows a built guide over its activity and takes it away again.
 */
public class Controller {
    private static final String PREFS_NAME = "newbie_guide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> guidePages;
    private GuideLayout guideLayout;

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label;
        alwaysShow = builder.alwaysShow;
        guidePages = builder.guidePages;
    }

    /**
     * Lays the first page over the activity's content (the app's guide has one page). A show-once guide whose label was already
     * shown does nothing; otherwise it is marked shown now.
     */
    public void show() {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        if (!alwaysShow && preferences.getBoolean(label, false)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        guideLayout = new GuideLayout(activity, guidePages.get(0), this);
        content.addView(guideLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!alwaysShow) {
            preferences.edit().putBoolean(label, true).apply();
        }
    }

    public void remove() {
        if (guideLayout != null && guideLayout.getParent() != null) {
            ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        }
        guideLayout = null;
    }
}

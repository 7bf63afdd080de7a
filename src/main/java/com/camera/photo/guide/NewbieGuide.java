package com.camera.photo.guide;

import android.app.Activity;

import com.camera.photo.guide.core.Builder;

/**
 * Entry point of the first-run guide: with(activity) starts a Builder for that activity.
 */
public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}

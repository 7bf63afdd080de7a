/*
 * Receives an inflated guide view together with its Controller, so the view can be wired up.
 */
package com.camera.photo.guide.listener;

import android.view.View;

import com.camera.photo.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}

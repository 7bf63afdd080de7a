/*
 * Notified with the guide's Controller when a guide is shown and when it is removed.
 */
package com.camera.photo.guide.listener;

import com.camera.photo.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);
    void onRemoved(Controller controller);
}

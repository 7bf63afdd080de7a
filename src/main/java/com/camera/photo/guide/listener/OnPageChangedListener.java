/*
 * Reports the new page index when the guide changes page.
 */
package com.camera.photo.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}

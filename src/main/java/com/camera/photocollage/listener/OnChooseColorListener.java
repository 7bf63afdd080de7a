package com.camera.photocollage.listener;

/**
 * Marks a host activity that takes part in choosing colours.
 */
public interface OnChooseColorListener {
}

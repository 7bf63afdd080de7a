package com.camera.photocollage.listener;

/**
 * Told the path of every picture the editor saves or shares.
 */
public interface OnShareImageListener {
    void onShareImage(String absolutePath);
}

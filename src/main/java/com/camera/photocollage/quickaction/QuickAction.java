package com.camera.photocollage.quickaction;

/**
 * Quick-action popup of an entity.
 */
public class QuickAction {
}

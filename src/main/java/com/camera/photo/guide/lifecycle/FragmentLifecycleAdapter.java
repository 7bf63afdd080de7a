/*
 * Implements each lifecycle callback as an empty no-op, so subclasses override only the callbacks
 * they need.
 */
package com.camera.photo.guide.lifecycle;

public abstract class FragmentLifecycleAdapter implements FragmentLifecycle {
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }
}

/*
 * Fragment lifecycle callbacks: start, stop, view teardown and final destruction.
 */
package com.camera.photo.guide.lifecycle;

public interface FragmentLifecycle {
    void onStart();
    void onStop();
    void onDestroyView();
    void onDestroy();
}

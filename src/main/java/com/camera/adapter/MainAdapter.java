/*
 * Pages a fixed list of views, one per page. A view is attached to the pager's container when its
 * page is built and detached when the page is dropped, and the view itself serves as the page's
 * key.
 */
package com.camera.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the given views, one view a page.
 */
public class MainAdapter extends PagerAdapter {
    private final List<View> mViews;

    public MainAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Comparing by identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only removes the view; it stays in the list for the next time the page is built.
        container.removeView((View) object);
    }
}

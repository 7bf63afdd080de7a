/*
 * Pager adapter that shows four fixed banner drawables, one per page, each inflated from the
 * banner item layout and added to the pager's container.
 */
package com.camera.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.camera.photo.editor.grid.collage.beauty.R;

import org.jetbrains.annotations.NotNull;

public class CutoutAdapter extends PagerAdapter {
    private int[] cutoutbanners = new int[]{R.drawable.cutout_banner1, R.drawable.cutout_banner2, R.drawable.cutout_banner3, R.drawable.cutout_banner4};
    private Context mContext;

    public CutoutAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return cutoutbanners.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A plain identity check works because instantiateItem returns the inflated view itself as
        // the page key.
        return view == o;
    }

    @NotNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and then added to the container below; position indexes the
        // banner array, so it must lie in 0..getCount() - 1.
        View view = View.inflate(mContext, R.layout.item_cutout_banner, null);
        ((ImageView) view.findViewById(R.id.iv_banner)).setImageResource(cutoutbanners[position]);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}

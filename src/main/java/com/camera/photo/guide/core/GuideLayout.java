/*
 * Builds one page's overlay in its constructor. It inflates the page's layout, hands it to the
 * page's listener together with the controller, and inflates one relative-guide view for each
 * highlight that asks for one, remembering which highlight each view belongs to. Layout places
 * those views beside their highlights. Drawing paints a dim layer and cuts each highlight's shape
 * out of it. Touch handling consumes every event, so the views below the overlay get none.
 * Highlight rectangles are recomputed on each use from the anchors' current window positions
 * relative to this layout.
 */
package com.camera.photo.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.camera.photo.guide.model.GuidePage;
import com.camera.photo.guide.model.HighLight;
import com.camera.photo.guide.model.HighlightOptions;
import com.camera.photo.guide.model.RelativeGuide;

import java.util.HashMap;
import java.util.Map;

/**
 * The overlay of one guide page: a dim layer with the highlights cut out of it, the page's
 * layout, and each highlight's relative guide beside it.
 */
@SuppressLint("ViewConstructor")
class GuideLayout extends FrameLayout {
    /**
     * About 70% opaque black: alpha 0xB2 is 178 of 255.
     */
    private static final int DIM_COLOR = 0xB2000000;

    private final GuidePage page;
    private final Controller controller;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps each relative-guide view to the highlight it sits beside; filled in the constructor and
     * read in onLayout.
     */
    private final Map<View, HighLight> relativeViews = new HashMap<>();

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        // FrameLayout skips onDraw by default; without this the dim layer and its cut-outs would
        // never appear.
        setWillNotDraw(false);
        // CLEAR zeroes the pixels it covers, which is how the holes are cut in the dim layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        LayoutInflater inflater = LayoutInflater.from(context);
        // A layout of 0 means the page has none; only the highlights and their guides are shown.
        if (page.getLayoutRes() != 0) {
            View view = inflater.inflate(page.getLayoutRes(), this, false);
            addView(view);
            if (page.getOnLayoutInflatedListener() != null) {
                // Called right after inflation, before Controller.show adds the overlay to the
                // activity, so the listener gets the controller along with the inflated views.
                page.getOnLayoutInflatedListener().onLayoutInflated(view, controller);
            }
        }
        for (HighLight highLight : page.getHighLights()) {
            HighlightOptions options = highLight.getOptions();
            // Only highlights with options and a relative guide get a view, so onLayout can read
            // getOptions() without a null check.
            if (options != null && options.relativeGuide != null) {
                View view = inflater.inflate(options.relativeGuide.layoutRes, this, false);
                // WRAP_CONTENT makes the measured size the guide's own size, which onLayout uses
                // to offset it.
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                relativeViews.put(view, highLight);
            }
        }
    }

    /**
     * Moves each relative guide to the side of its highlight that its gravity names.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout first lays out the children in their usual places; the loop below then moves
        // the relative guides.
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<View, HighLight> entry : relativeViews.entrySet()) {
            View view = entry.getKey();
            HighLight highLight = entry.getValue();
            RelativeGuide guide = highLight.getOptions().relativeGuide;
            RectF rect = highLight.getRectF(this);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // Starts centred on the highlight, and each gravity moves only one axis. For example,
            // a highlight spanning x 100 to 200 with a view 60 wide and padding 10 gives x = 100 -
            // 10 - 60 = 30 for LEFT. Any other gravity leaves the view centred.
            int x = (int) (rect.centerX() - width / 2f);
            int y = (int) (rect.centerY() - height / 2f);
            switch (guide.gravity) {
                case Gravity.LEFT:
                    x = (int) rect.left - guide.padding - width;
                    break;
                case Gravity.RIGHT:
                    x = (int) rect.right + guide.padding;
                    break;
                case Gravity.TOP:
                    y = (int) rect.top - guide.padding - height;
                    break;
                case Gravity.BOTTOM:
                    y = (int) rect.bottom + guide.padding;
                    break;
            }
            // Uses the size from FrameLayout's measure pass.
            view.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer keeps CLEAR's effect to this layer, so the holes show the activity
        // beneath instead of clearing the window's own pixels.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(DIM_COLOR);
        for (HighLight highLight : page.getHighLights()) {
            RectF rect = highLight.getRectF(this);
            switch (highLight.getShape()) {
                case CIRCLE:
                    // A circle uses the highlight's own radius around the centre of the rectangle,
                    // not the rectangle's edges.
                    canvas.drawCircle(rect.centerX(), rect.centerY(), highLight.getRadius(), clearPaint);
                    break;
                case OVAL:
                    canvas.drawOval(rect, clearPaint);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clearPaint);
                    break;
                default:
                    // Any shape not named above is cut as a plain rectangle.
                    canvas.drawRect(rect, clearPaint);
                    break;
            }
        }
        // Restoring composites the layer, dim with its holes, onto the view.
        canvas.restoreToCount(saved);
    }

    /**
     * Takes every tap the page's own views leave: one on a highlight runs its options' listener;
     * one elsewhere closes the guide only when the page is cancelable everywhere.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for DOWN and MOVE keeps the gesture in this layout and away from the
        // views beneath; only ACTION_UP acts.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (HighLight highLight : page.getHighLights()) {
            // The first highlight that contains the tap wins, and a tap on a highlight never
            // closes the guide, whether or not it has a listener.
            if (highLight.getRectF(this).contains(event.getX(), event.getY())) {
                HighlightOptions options = highLight.getOptions();
                if (options != null && options.onClickListener != null) {
                    options.onClickListener.onClick(this);
                }
                return true;
            }
        }
        // With this off, a tap outside the highlights is consumed and the guide stays.
        if (page.isEverywhereCancelable()) {
            controller.remove();
        }
        return true;
    }
}

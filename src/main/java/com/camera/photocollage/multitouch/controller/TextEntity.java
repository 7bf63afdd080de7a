/*
 * Renders its text into a bitmap that the inherited ImageEntity code then places, scales, turns
 * and draws like any other picture. Each setter changes the paint or the text and then calls
 * render, which drops the old bitmap and builds a new one sized to the text. The raw size
 * therefore comes from that rendering, not from a Uri.
 */
package com.camera.photocollage.multitouch.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * A line of text on a PhotoView, drawn in its colour and typeface.
 */
public class TextEntity extends ImageEntity {
    private String mText;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextEntity(String text, Resources resources) {
        // The super constructor calls the overridden readSize, which does nothing here. The text
        // and paint are set only after it returns.
        super(null, resources);
        mText = text;
        mTextPaint.setColor(Color.BLACK);
        // 32 sp, converted to pixels for this display's density.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                resources.getDisplayMetrics()));
        render();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        render();
    }

    public void setTypefacePath(String typefacePath) {
        mTextPaint.setTypeface(typefacePath == null ? Typeface.DEFAULT : Typeface.createFromFile(typefacePath));
        render();
    }

    public void setText(String text) {
        mText = text;
        render();
    }

    public void setDrawImageBorder(boolean drawImageBorder) {
        mDrawImageBorder = drawImageBorder;
    }

    /**
     * Left empty because decode sets the raw size from the measured text.
     */
    @Override
    protected void readSize(Context context) {
    }

    @Override
    protected Bitmap decode(Context context) {
        // Width is the text's advance and height runs from the font's top to its bottom. Both are
        // at least 1 pixel so createBitmap never gets zero; empty text gives a 1-pixel-wide
        // bitmap.
        Rect bounds = new Rect();
        String text = mText == null ? "" : mText;
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(mTextPaint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(fm.bottom - fm.top));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // fm.top is negative, so drawing the baseline at -fm.top puts the tallest glyph at row 0.
        new Canvas(bitmap).drawText(text, 0, -fm.top, mTextPaint);
        // fit() still treats text as a sticker by default, so text wider than a third of the
        // display's shorter side is shown shrunk.
        mRawWidth = width;
        mRawHeight = height;
        return bitmap;
    }

    private void render() {
        unload();
        // decode ignores its context, so null works here and the text is drawn at once, without a
        // load call.
        mBitmap = decode(null);
    }
}

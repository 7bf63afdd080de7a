package ai.fritz.vision.depthestimation;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * depthValues is indexed [row][column], that is [y][x]. Each row must have the same length as row
 * 0.
 */
public class FritzVisionDepthMap {

    public enum ColorScale {
        GREY_SCALE, RAINBOW
    }

    private float[][] depthValues;
    private int height, width;
    private int maxDepthInMeters;

    private static ColorScale DEFAULT_COLOR_SCALE = ColorScale.RAINBOW;
    private static int DEFAULT_MAX_ALPHA = 255;

    /**
     * Needs at least one row, otherwise depthValues[0] throws. height and width are fixed here and
     * do not follow later changes to the array.
     */
    public FritzVisionDepthMap(float[][] depthValues, int maxDepthInMeters) {
        this.depthValues = depthValues;
        this.height = depthValues.length;
        this.width = depthValues[0].length;
        this.maxDepthInMeters = maxDepthInMeters;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float[][] getDepthMap() {
        return depthValues;
    }

    /**
     * Creates a colored bitmap of all depth values using the default alpha and color scale.
     *
     * @return Bitmap with pixel colors determined by depth value
     */
    public Bitmap maskDepths() {
        return maskDepths(DEFAULT_MAX_ALPHA);
    }

    public Bitmap maskDepths(final int maxAlpha) {
        return maskDepths(maxAlpha, DEFAULT_COLOR_SCALE);
    }

    /**
     * Creates mask bitmap where depth value is more transparent.
     * Render mask on top of other bitmap for effect.
     *
     * @param maxAlpha Max alpha value for transparent pixels
     *
     * @return Bitmap with alpha pixels where alpha value is determined by depth value
     */
    public Bitmap maskDepths(final int maxAlpha, ColorScale colorScale) {
        int[] pixels = new int[height * width];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Row-major offset that matches createBitmap's stride of width. Example: width
                // 224, i 2, j 5 gives 453.
                int index = j + i * width;

                int color = calculatePixelColorFromDepth(depthValues[i][j], maxAlpha, colorScale);
                pixels[index] = color;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Creates mask bitmap of pixels with longer distance depths.
     * When rendered on top of other bitmaps, depths longer than threshold pixels will be visible.
     *
     * @param threshold Float value of depth in meters used for cutoff.
     * @return Bitmap with alpha pixels where depth values are not lower than threshold
     */
    public Bitmap maskDepthsFartherThan(final float threshold) {
        return maskDepthsFartherThan(threshold, DEFAULT_MAX_ALPHA, DEFAULT_COLOR_SCALE);
    }

    /**
     * Creates mask bitmap of pixels with longer distance depths.
     * When rendered on top of other bitmaps, depths longer than threshold pixels will be visible.
     *
     * @param threshold Float value of depth in meters used for cutoff.
     * @param maxAlpha   Max alpha value for transparent pixels
     *
     * @return Bitmap with alpha pixels where depth values are not lower than threshold
     */
    public Bitmap maskDepthsFartherThan(final float threshold, final int maxAlpha, ColorScale colorScale) {
        int[] pixels = new int[height * width];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = j + i * width;

                // Uses >= so a depth exactly at the threshold counts as farther.
                // maskDepthsCloserThan uses < so the two masks never both show a pixel.
                if (depthValues[i][j] >= threshold) {
                    int color = calculatePixelColorFromDepth(depthValues[i][j], maxAlpha, colorScale);
                    pixels[index] = color;
                } else {
                    pixels[index] = Color.TRANSPARENT;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }


    /**
     * Creates mask bitmap of pixels with lower distance depths.
     * When rendered on top of other bitmaps, depths less than threshold pixels will be visible.
     *
     * @param threshold Float value of depth in meters used for cutoff.
     *
     * @return Bitmap with alpha pixels where depth values are lower than threshold
     */
    public Bitmap maskDepthsCloserThan(final float threshold) {
        return maskDepthsCloserThan(threshold, DEFAULT_MAX_ALPHA, DEFAULT_COLOR_SCALE);
    }

    /**
     * Creates mask bitmap of pixels with lower distance depths.
     * When rendered on top of other bitmaps, depths less than threshold pixels will be visible.
     *
     * @param threshold Float value of depth in meters used for cutoff.
     * @param maxAlpha   Max alpha value for transparent pixels
     *
     * @return Bitmap with alpha pixels where depth values are lower than threshold
     */
    public Bitmap maskDepthsCloserThan(final float threshold, final int maxAlpha, ColorScale colorScale) {
        int[] pixels = new int[height * width];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = j + i * width;

                if (depthValues[i][j] < threshold) {
                    int color = calculatePixelColorFromDepth(depthValues[i][j], maxAlpha, colorScale);
                    pixels[index] = color;
                } else {
                    pixels[index] = Color.TRANSPARENT;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Creates mask bitmap of pixels between a range of distances.
     * When rendered on top of other bitmaps, only pixels with depth values between min and max will be visible.
     *
     * @param min Minimum float value of depth in meters.
     * @param max Maximum float value of depth in meters.
     *
     * @return Bitmap with alpha pixels where depth values are above min and below max
     */
    public Bitmap maskDepthsBetween(final float min, final float max) {
        int[] pixels = new int[height * width];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = j + i * width;

                // Both ends are inclusive.
                if (depthValues[i][j] >= min && depthValues[i][j] <= max) {
                    int color = calculatePixelColorFromDepth(depthValues[i][j], DEFAULT_MAX_ALPHA, DEFAULT_COLOR_SCALE);
                    pixels[index] = color;
                } else {
                    pixels[index] = Color.TRANSPARENT;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Creates mask bitmap of pixels between a range of distances.
     * When rendered on top of other bitmaps, only pixels with depth values between min and max will be visible.
     *
     * @param min Minimum float value of depth in meters.
     * @param max Maximum float value of depth in meters.
     *
     * @return Bitmap with alpha pixels where depth values are above min and below max
     */
    public Bitmap maskDepthsBetween(final float min, final float max, final int maxAlpha, ColorScale colorScale) {
        int[] pixels = new int[height * width];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = j + i * width;

                if (depthValues[i][j] >= min && depthValues[i][j] <= max) {
                    int color = calculatePixelColorFromDepth(depthValues[i][j], maxAlpha, colorScale);
                    pixels[index] = color;
                } else {
                    pixels[index] = Color.TRANSPARENT;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Get distance in meters of pixel.
     *
     * @param y Y axis coordinates
     * @param x X axis coordinates
     *
     * @return Depth in meters
     */
    public float getDepthInMeters(int y, int x) {
        // Arguments are (row, column). Out-of-range values throw ArrayIndexOutOfBoundsException.
        return depthValues[y][x];
    }

    /**
     * Transforms depth value into color for bitmap.
     *
     * @param depth Depth value in meters
     * @param maxAlpha   Max alpha value for transparent pixels
     *
     * @return Color value for bitmap
     */
    private int calculatePixelColorFromDepth(final float depth, final int maxAlpha, ColorScale colorScale) {
        // The ratio uses float division, so 0 <= depth <= maxDepthInMeters maps to 0..1. Example:
        // 3 / 10 gives 0.3.
        float depthAsPercentage = depth / maxDepthInMeters;
        int red, green, blue, alpha;
        alpha = maxAlpha;

        if (ColorScale.RAINBOW == colorScale) {
            // Splits the range into five bands of 0.2 each. Example: a ratio of 0.3 gives hueValue
            // 3.5, which is band 3 with hueScaleAmount 127, giving color (0, 128, 255).
            double hueValue = (1.0f - depthAsPercentage) / 0.2;
            int hueScale = (int) Math.floor(hueValue);
            int hueScaleAmount = (int) Math.floor((hueValue - hueScale) * 255);

            // Depth 0 gives exactly 5.0 and lands in case 5. Depths above the maximum give a
            // negative band. Negative depths give bands above 5. Both of those fall to the default
            // case. An infinite depth casts to Integer.MIN_VALUE and also falls to the default.
            switch (hueScale) {
                case 0:
                    red = 255;
                    green = hueScaleAmount;
                    blue = 0;
                    break;
                case 1:
                    red = 255 - hueScaleAmount;
                    green = 255;
                    blue = 0;
                    break;
                case 2:
                    red = 0;
                    green = 255;
                    blue = hueScaleAmount;
                    break;
                case 3:
                    red = 0;
                    green = 255 - hueScaleAmount;
                    blue = 255;
                    break;
                case 4:
                    red = hueScaleAmount;
                    green = 0;
                    blue = 255;
                    break;
                case 5:
                    red = 255;
                    green = 0;
                    blue = 255;
                    break;
                default:
                    // Depths outside the scale are black
                    red = 0;
                    green = 0;
                    blue = 0;
            }
        } else { // Default to greyscale
            // Near is bright and far is dark. Example: 2.5 of 10 gives (1 - 0.25) * 255 = 191.
            // Depths beyond the maximum stay black.
            int greyscaleColor = Math.max(0, Math.min(255, (int) ((1.0f - depthAsPercentage) * 255.0f)));
            red = greyscaleColor & 0xFF;
            green = greyscaleColor & 0xFF;
            blue = greyscaleColor & 0xFF;
        }

        // Remove extra bits and reduce int size
        red = red & 0xFF;
        green = green & 0xFF;
        blue = blue & 0xFF;

        // maxAlpha is not masked, so it must be within 0..255 to keep ARGB_8888 packing. Red,
        // green and blue are already limited to 0..255.
        return (alpha << 24) + (red << 16) + (green << 8) + blue;
    }
}

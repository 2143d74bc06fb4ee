package utils;

import android.graphics.PointF;

/** Shared drawing values. */
public final class GraphicsUtils {
    /** A point to reuse while drawing. */
    public static final PointF point = new PointF();

    private GraphicsUtils() {
    }
}

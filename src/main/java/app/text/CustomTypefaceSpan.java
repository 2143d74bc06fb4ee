package app.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class CustomTypefaceSpan extends TypefaceSpan {

    public final Typeface typeface;

    /**
     * Constructs a new TypefaceSpan.
     * <p>
     * The font family parameter is not used in this class. Instead of the family, this class relies
     * on the <code>typeface</code> given in the constructor. This constructor just uses a dummy
     * parameter for the superclass's argument, because the superclass has no default constructor.
     *
     * @param typeface A font typeface
     */
    public CustomTypefaceSpan(Typeface typeface) {
        super("sans-serif");

        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(final TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    public static void applyTypeface(Paint paint, Typeface typeface) {
        final Typeface oldTypeface = paint.getTypeface();
        final int oldStyle;
        if (oldTypeface == null) {
            oldStyle = 0;
        } else {
            oldStyle = oldTypeface.getStyle();
        }

        // Styles the paint's current typeface has that the new one lacks are faked. For example,
        // old BOLD_ITALIC (3) and new ITALIC (2) give 3 & ~2 = 1, so only bold is faked.
        final int fake = oldStyle & ~typeface.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right, standing in for a missing italic face.
            paint.setTextSkewX(-0.25f);
        }

        // Set last, because the old style is read from the paint above.
        paint.setTypeface(typeface);
    }
}

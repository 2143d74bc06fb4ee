package graphics.xfermode;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public final class XfermodePaint extends Paint {
    public XfermodePaint(PorterDuff.Mode mode) {
        super(ANTI_ALIAS_FLAG);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha is clamped to 0..255 on every path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            super.setAlpha(Math.max(0, Math.min(255, alpha)));
        } else {
            int color = getColor();
            // Below API 30 the alpha byte is written into the color and RGB is kept. For example,
            // alpha=300 on 0x80FF0000 gives 0xFFFF0000.
            setColor(((Math.max(0, Math.min(255, alpha)) << 24) & (-16777216)) | (color & 16777215));
        }
    }

    /**
     * Locale changes are ignored.
     */
    @Override
    public final void setTextLocales(LocaleList localeList) {
    }

    public XfermodePaint() {
    }

    public XfermodePaint(int flags) {
        super(flags);
    }
}

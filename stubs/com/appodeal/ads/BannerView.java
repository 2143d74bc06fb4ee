// Stand-in for the Appodeal SDK's BannerView (com.appodeal.ads.sdk): an empty view.
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }
}

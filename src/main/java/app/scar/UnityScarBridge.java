/*
 * Subclass of h_2 that builds one adapter implementation, stores it in the inherited a_5 field,
 * and keeps the helper that adapter was wired to in loader. The String constructor builds a
 * ScarLoader whose config label is formatted from "UnityScar" and the message, and hands it to a
 * ScarAdapter. The int constructor builds a CallbackRouter(19, 0) in every branch and gives it to
 * the adapter that variant selects.
 */
package app.scar;

import app.bridge.CallbackRouter;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;
import scaradapter.ScarAdapter;
import scarbanner.ScarBannerAdapter;
import scarconfig.ScarConfig;
import scarloader.ScarLoader;
import scarone.ScarAdapterOne;
import scartwo.ScarAdapterTwo;
import text.LogFormatter;

public final class UnityScarBridge extends h_2 {
    public final int variant;
    public final Object loader;

    public UnityScarBridge(d_2 adapter, String msg) {
        super(adapter);
        // This constructor pairs variant 3 with a ScarAdapter, whereas passing 3 to the int
        // constructor selects the banner adapter.
        this.variant = 3;

        ScarConfig config = new ScarConfig();
        config.label = LogFormatter.format("UnityScar", msg);

        ScarLoader sl = new ScarLoader();
        sl.config = config;
        this.loader = sl;

        ScarAdapter adapter3 = new ScarAdapter();
        adapter3.loader = sl;
        this.a_5 = adapter3;
    }

    // variant 1 and 2 pick their own adapter, any other value falls back to the banner adapter
    public UnityScarBridge(d_2 adapter, int variant) {
        super(adapter);
        this.variant = variant;

        if (variant == 1) {
            CallbackRouter router = new CallbackRouter(19, 0);
            this.loader = router;
            ScarAdapterOne adapter1 = new ScarAdapterOne();
            adapter1.router = router;
            this.a_5 = adapter1;
        } else if (variant == 2) {
            CallbackRouter router = new CallbackRouter(19, 0);
            this.loader = router;
            ScarAdapterTwo adapter2 = new ScarAdapterTwo();
            adapter2.router = router;
            this.a_5 = adapter2;
        } else {
            CallbackRouter router = new CallbackRouter(19, 0);
            this.loader = router;
            ScarBannerAdapter adapter3 = new ScarBannerAdapter();
            adapter3.router = router;
            this.a_5 = adapter3;
        }
    }
}

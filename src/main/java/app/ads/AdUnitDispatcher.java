package app.ads;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.ae;
import com.ironsource.mediationsdk.logger.IronLog;

public final class AdUnitDispatcher {
    public final IronSource.AD_UNIT asset;

    public AdUnitDispatcher(IronSource.AD_UNIT ad_unit) {
        this.asset = ad_unit;
    }

    // only rewarded video is handled, other ad units are just logged
    public final void showAd(boolean z, AdInfo adInfo) {
        IronSource.AD_UNIT ad_unit = IronSource.AD_UNIT.REWARDED_VIDEO;
        IronSource.AD_UNIT ad_unit2 = this.asset;
        if (ad_unit2 == ad_unit) {
            ae.a().a(z, adInfo);
        } else {
            IronLog.INTERNAL.warning("ad unit not supported - " + ad_unit2);
        }
    }
}

/*
 * Forwards a show call with its flag and AdInfo to the IronSource SDK, but only for the ad unit
 * fixed at construction.
 */
package app.ads;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.ae;
import com.ironsource.mediationsdk.logger.IronLog;

public final class AdUnitDispatcher {
    public final IronSource.AD_UNIT adUnit;

    public AdUnitDispatcher(IronSource.AD_UNIT adUnit) {
        this.adUnit = adUnit;
    }

    // only rewarded video is handled, other ad units are just logged
    public final void showAd(boolean z, AdInfo adInfo) {
        IronSource.AD_UNIT rewardedVideo = IronSource.AD_UNIT.REWARDED_VIDEO;
        IronSource.AD_UNIT adUnit = this.adUnit;
        if (adUnit == rewardedVideo) {
            // The flag and adInfo are passed on unchanged.
            ae.a().a(z, adInfo);
        } else {
            IronLog.INTERNAL.warning("ad unit not supported - " + adUnit);
        }
    }
}

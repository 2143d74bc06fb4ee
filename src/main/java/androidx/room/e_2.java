/*
 * Runs one deferred call chosen by the integer c, with up to three untyped arguments held in d, e
 * and f. run() casts those arguments to whatever the selected target expects, so one Runnable
 * class serves Room query callbacks, media-player event dispatch, ad loading and initialization,
 * and tracking callbacks. The constructors fill the slots in different orders, so the opcode must
 * match the slot layout its case reads. A mismatch shows up as a ClassCastException only when
 * run() executes, not at construction.
 */
package androidx.room;

import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.applovin.exoplayer2.h.m_2;
import com.applovin.exoplayer2.h.q_2;
import com.applovin.exoplayer2.m.n_2;
import com.applovin.exoplayer2.v_2;
import com.appodeal.ads.j4_2;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.u1_2;
import com.appodeal.ads.y3_2;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.gms.ads.AdRequest;
import com.sylerel.medical.app.ads.adsnetworks.admob.InterstitialAdsHelperAdMob;
import com.sylerel.medical.app.ads.adsnetworks.admob.RewardedAdsHelperAdMob;
import com.my.target.e6_2;
import com.my.target.g2_2;
import com.my.target.l_2;
import com.my.target.nativeads.banners.NativeBanner;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.o2_2;
import com.my.target.o_2;
import com.my.target.r6_2;
import com.my.target.v5_2;
import com.my.target.w8;
import com.my.target.y4_2;
import com.my.target.y8;
import com.my.tracker.campaign.CampaignService;
import com.my.tracker.obfuscated.m0_2;
import com.my.tracker.obfuscated.q0_2;

import io.bidmachine.analytics.AnalyticsConfig;
import io.bidmachine.analytics.InitializeListener;
import io.bidmachine.g1_2;

import java.util.Iterator;
import java.util.List;

public final class e_2 implements Runnable {
  // Selects which call run() makes; d, e and f hold its arguments.
  public final int c;

  /**
   * Passed first, as receiver or leading argument, in every case except 20 and 21, which pass e
   * before it.
   */
  public final Object d;

  /**
   * Declared before e but used as the third slot; case 8 treats it as an optional Runnable.
   */
  public final Object f;

  public final Object e;

  /**
   * Fixes the opcode at 16 and stores argument in f and value in e, the slots that case casts to
   * o_2 and String.
   */
  public e_2(l_2 target, o_2 argument, String value) {
    this.c = 16;
    this.d = target;
    this.f = argument;
    this.e = value;
  }

  @Override
  public final void run() {
    // Opcodes above 28 or below 0 fall to default, which passes d as Context, e as AnalyticsConfig
    // and f as InitializeListener to g1_2.a.
    switch (this.c) {
      default:
        g1_2.a((Context)this.d, (AnalyticsConfig)this.e, (InitializeListener)this.f);
        return;
      case 28:
        q0_2.b((q0_2)this.d, (String)this.e, (String)this.f);
        return;
      case 27:
        m0_2.f((m0_2)this.d, (BillingResult)this.e, (List)this.f);
        return;
      case 26:
        com.my.tracker.obfuscated.m_2.o((com.my.tracker.obfuscated.m_2)this.d, (com.my.tracker.obfuscated.m_2.b_2)this.e, (List)this.f);
        return;
      case 25:
        CampaignService.a((CampaignService)this.d, (String)this.e, (Runnable)this.f);
        return;
      case 24:
        y8.b((y8)this.d, (String)this.e, (Context)this.f);
        return;
      case 23:
        y8.c((y8)this.d, (List)this.e, (Context)this.f);
        return;
      case 22:
        y8.a((y8)this.d, (w8)this.e, (Context)this.f);
        return;
      case 21:
        // Cases 20 and 21 pass e, the String, ahead of d; the string-first constructor matches
        // case 20's layout.
        v5_2.a((String)this.e, (NativePromoBanner)this.d, (Context)this.f);
        return;
      case 20:
        v5_2.a((String)this.e, (NativeBanner)this.d, (Context)this.f);
        return;
      case 19:
        r6_2.a((r6_2)this.d, (e6_2)this.e, (Context)this.f);
        return;
      case 18:
        o2_2.e((o2_2)this.d, (y4_2)this.e, (Context)this.f);
        return;
      case 17:
        l_2.c((l_2)this.d, (y4_2)this.e, (Context)this.f);
        return;
      case 16:
        l_2.a((l_2)this.d, (o_2)this.f, (String)this.e);
        return;
      case 15:
        g2_2.e((g2_2)this.d, (y4_2)this.e, (Context)this.f);
        return;
      case 14:
        RewardedAdsHelperAdMob.loadAd((Context)this.d, (RewardedAdsHelperAdMob)this.e, (AdRequest)this.f);
        return;
      case 13:
        InterstitialAdsHelperAdMob.loadAd((Context)this.d, (InterstitialAdsHelperAdMob)this.e, (AdRequest)this.f);
        return;
      case 12:
        VideoRendererEventListener.EventDispatcher.i((VideoRendererEventListener.EventDispatcher)this.d, (Format)this.e, (DecoderReuseEvaluation)this.f);
        return;
      case 11:
        MediaSourceEventListener.EventDispatcher.d((MediaSourceEventListener.EventDispatcher)this.d, (MediaSourceEventListener)this.e, (MediaLoadData)this.f);
        return;
      case 10:
        DrmSessionEventListener.EventDispatcher.e((DrmSessionEventListener.EventDispatcher)this.d, (DrmSessionEventListener)this.e, (Exception)this.f);
        return;
      case 9:
        AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher)this.d, (Format)this.e, (DecoderReuseEvaluation)this.f);
        return;
      case 8: {
        // The Context and the value j4_2.n derives from the string go to j4_2.p first; only then
        // is f posted through u1_2.a, and a null f is skipped.
        j4_2.p((Context)this.d, j4_2.n((String)this.e));
        Runnable runnable = (Runnable)this.f;
        if (runnable != null)
          u1_2.a.post(runnable); 
        return;
      }
      // Only d and f are read here; e is ignored.
      case 7:
        ((y3_2)this.d).a((LoadingError)this.f);
        return;
      case 6: {
        com.appodeal.ads.adapters.bidmachine.e_2 initializer = (com.appodeal.ads.adapters.bidmachine.e_2)this.d;
        List list = (List)this.e;
        LoadingError loadingError = (LoadingError)this.f;
        com.appodeal.ads.adapters.bidmachine.e_2 instance = com.appodeal.ads.adapters.bidmachine.e_2.d;
        // Each listener in the list gets one callback: onInitializationFinished if initializer.c_3
        // is true when it is reached, otherwise onInitializationFailed with the error from f.
        Iterator<com.appodeal.ads.adapters.bidmachine.d_2> iterator = list.iterator();
        while (iterator.hasNext()) {
          com.appodeal.ads.adapters.bidmachine.d_2 listener = iterator.next();
          if (initializer.c_3) {
            listener.onInitializationFinished();
            continue;
          } 
          listener.onInitializationFailed(loadingError);
        } 
        // Only the removal runs under the class lock, after every callback; removeAll drops the
        // notified listeners from initializer.a.
        synchronized (com.appodeal.ads.adapters.bidmachine.e_2.class) {
          initializer.a.removeAll(list);
          return;
        } 
      }
      case 5:
        n_2.a_2.c((n_2.a_2)this.d, (v_2)this.e, (com.applovin.exoplayer2.c.h_2)this.f);
        return;
      case 4:
        q_2.a_2.c((q_2.a_2)this.d, (q_2)this.e, (m_2)this.f);
        return;
      case 3:
        com.applovin.exoplayer2.d.g_2.a_2.a((com.applovin.exoplayer2.d.g_2.a_2)this.d, (com.applovin.exoplayer2.d.g_2)this.e, (Exception)this.f);
        return;
      case 2:
        com.applovin.exoplayer2.b.g_2.a_2.f((com.applovin.exoplayer2.b.g_2.a_2)this.d, (v_2)this.e, (com.applovin.exoplayer2.c.h_2)this.f);
        return;
      case 1:
        QueryInterceptorDatabase.O((QueryInterceptorDatabase)this.d, (String)this.e, (List<?>)this.f);
        return;
      case 0:
        // Case 0 breaks out instead of returning, so it reaches the G call below, which takes f as
        // an Object array, where case 1 passes a List to O.
        break;
    } 
    QueryInterceptorDatabase.G((QueryInterceptorDatabase)this.d, (String)this.e, (Object[])this.f);
  }

  /**
   * General constructor: target into d, value into e, argument into f, with no check that the
   * types suit the opcode.
   */
  public e_2(Object target, int opcode, Object value, Object argument) {
    this.c = opcode;
    this.d = target;
    this.e = value;
    this.f = argument;
  }

  /**
   * Stores the string in e and the banner in d, the layout case 20 casts; the caller still
   * supplies the opcode.
   */
  public e_2(String value, NativeBanner target, Context argument, int opcode) {
    this.c = opcode;
    this.e = value;
    this.d = target;
    this.f = argument;
  }
}

/*
 * Declares serializable callbacks for an ad view that is ready and for registering an ad container
 * and an ad view.
 */
package ads.view;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public interface AdViewListener extends Serializable {
    void onAdViewReady(View view);

    void registerAdContainer(ViewGroup viewGroup);

    void registerAdView(View view);
}

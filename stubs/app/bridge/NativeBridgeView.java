// Stand-in for an ad SDK's web view with a JavaScript bridge (the SDK is not in the build): a plain WebView that runs scripts and knows whether it was destroyed.
package app.bridge;

import android.content.Context;
import android.webkit.WebView;

public class NativeBridgeView extends WebView {
    private boolean destroyed;

    public NativeBridgeView(Context context) {
        super(context);
    }

    public void evaluateScript(String script) {
        if (!destroyed) {
            evaluateJavascript(script, null);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}

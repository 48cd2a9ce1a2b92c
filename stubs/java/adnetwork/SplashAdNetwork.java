// Plain stand-in for the ad network (not rebuilt): it never has an ad.
// The app's splash screen asks it for a splash ad; it answers every request with "no ad", so the
// splash screen goes straight on to the main screen.
package adnetwork;

import android.content.Context;
import android.view.View;

public class SplashAdNetwork {

    /** Answers to a splash ad request. */
    public interface SplashAdListener {
        /** An ad view to show; the stand-in never calls it. */
        void onAdLoaded(View adView);

        /** The shown ad was skipped or ran out; the stand-in never calls it. */
        void onAdClosed();

        /** No ad for this request. */
        void onNoAd(int code, String message);
    }

    public static final int NO_AD = 20001;

    private final Context context;
    private final String appId;

    private SplashAdNetwork(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public static SplashAdNetwork start(Context context, String appId) {
        return new SplashAdNetwork(context, appId);
    }

    public void loadSplashAd(String codeId, SplashAdListener listener) {
        listener.onNoAd(NO_AD, "no ad for " + appId + "/" + codeId);
    }
}

/*
 * Every method body is empty, so each call returns at once.
 */
package beldalor.beautycamera.skyline;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: no ad network is reachable, so every
 * call shows no ad and leaves the ad containers empty.
 */
public class AppUtils {
    public static void showAd(Activity activity, LinearLayout adContainer) {
    }

    public static void loadBannerAd(Activity activity, LinearLayout adContainer) {
    }

    public static void showClickAd() {
    }

    public static void showSaveAd(Activity activity) {
    }

    public static void afterStartActivity(Activity activity) {
    }

    public static void onTextEditDone() {
    }
}

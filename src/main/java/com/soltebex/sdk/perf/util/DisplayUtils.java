package com.soltebex.sdk.perf.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.vpaid.ItemAdapter;
import com.soltebex.sdk.perf.vpaid.VpaidWebViewClient;
import com.soltebex.util.AdUtils;
import com.soltebex.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Units, URLs and device facts the ad views and requests use.
 */
public class DisplayUtils {

    private static final String TAG = "DisplayUtils";

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float convertDpToPixel(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int toDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return toDp(context.getResources().getDisplayMetrics().widthPixels, context);
    }

    public static int getScreenHeight(Context context) {
        return toDp(context.getResources().getDisplayMetrics().heightPixels, context);
    }

    public static boolean isClassAvailable(String className) {
        return AdUtils.isClassAvailable(className);
    }

    public static void setLoggingEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * Fills an ad URL's macros: [ADID], [ADTAG], [PLACEMENT], [CLICKURL] (encoded) and
     * [CACHEBUSTING]. Null stays null.
     */
    public static String replaceMacros(String url, int adId, String urlClick, MNGRequestBuilder builder, String adTag) {
        if (url == null) {
            return null;
        }
        return url.replace("[ADID]", String.valueOf(adId))
                .replace("[ADTAG]", adTag == null ? "" : Uri.encode(adTag))
                .replace("[PLACEMENT]", builder == null || builder.getSlot() == null ? "" : Uri.encode(builder.getSlot()))
                .replace("[CLICKURL]", urlClick == null ? "" : Uri.encode(urlClick))
                .replace("[CACHEBUSTING]", String.format(Locale.US, "%08d", Math.round(Math.random() * 100000000)));
    }

    /**
     * GETs a tracking URL on a background thread; the answer is dropped.
     */
    public static void fireUrl(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = HttpUtils.openConnection(url);
                    Logger.debug(TAG, "fired " + url + ": " + connection.getResponseCode());
                } catch (IOException e) {
                    Logger.warn(TAG, "not fired " + url + ": " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Opens a click URL: in the browser (external) or in a custom tab over the app (in-app).
     */
    public static void openClickUrl(String url, ClickType clickType, Context context) {
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            if (clickType == ClickType.INAPP && url.startsWith("http")) {
                CustomTabsIntent tab = new CustomTabsIntent.Builder().build();
                if (!(context instanceof Activity)) {
                    tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                tab.launchUrl(context, Uri.parse(url));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "No activity for " + url);
        }
    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        return AdUtils.getAdvertisingId(context).isEmpty();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Dalvik/2.1.0 (Linux; U; Android)";
    }

    /**
     * @return the last known location, when the app may read it
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context) {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locations == null ? null : locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * @return "wifi", "cellular" or "offline"
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "offline";
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular";
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    /**
     * @return layout parameters that put a view in the given corner of a RelativeLayout
     */
    public static RelativeLayout.LayoutParams getAdChoiceLayoutParams(ClosePosition position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ClosePosition corner = position == null ? ClosePosition.TOPRIGHT : position;
        params.addRule(corner == ClosePosition.TOPLEFT || corner == ClosePosition.TOPRIGHT
                ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(corner == ClosePosition.TOPLEFT || corner == ClosePosition.BOTTOMLEFT
                ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        return params;
    }

    /**
     * Sets up a player page's web view: scripts and media without a gesture; navigations become
     * clicks of the listener.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(WebView webView, ItemAdapter listener) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new VpaidWebViewClient(listener));
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * An ad may cover the screen only while the screen is on and unlocked.
     */
    public static boolean canDisplayAd(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return (power == null || power.isInteractive()) && (keyguard == null || !keyguard.isKeyguardLocked());
    }
}

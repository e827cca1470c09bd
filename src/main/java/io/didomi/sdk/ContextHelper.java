package io.didomi.sdk;

import android.content.Context;

/**
 * Where the SDK's remote files are, and the app's resources by name.
 */
public class ContextHelper {
    /** The consent platform's host. */
    public static final String BASE_URL = "https://sdk.privacy.example/";

    /** The remote configuration of an app: its path under the platform's configuration folder. */
    public String getConfigUrl(String baseUrl, String configPath) {
        return baseUrl + "config/" + configPath;
    }

    /** The IAB global vendor list of a TCF version ("v1", "v2"). */
    public String getVendorListUrl(String version) {
        return BASE_URL + "vendorlist/" + version + ".json";
    }

    /** A drawable of the app by its name, 0 when there is none. */
    public int getResourceId(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

/*
 * Starts the DravoLin SDK from one vendor config entry. This happens only when the initializer was
 * built with an Application context, the DravoLin class is present at runtime, and fine location
 * permission is held. Every path returns this, including JSON errors, so the registry stores this
 * initializer whether or not DravoLin started.
 */
package com.soltebex.vendor;

import android.Manifest.permission;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.dravolin.DravoLin;
import com.soltebex.util.AdUtils;
import com.soltebex.util.PerfSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class MadvertiseInitializer extends VendorInitializer {

    private Context context;

    public MadvertiseInitializer(@NonNull Context context) {
        this.context = context;
    }

    synchronized VendorInitializer initialize(JSONObject object) {
        if (this.context instanceof Application) {
            try {
                if (!AdUtils.isClassAvailable("com.dravolin.DravoLin")) {
                    return this;
                }
                boolean permissionGranted = true;
                // Below API 23 the permission is treated as granted.
                if (Build.VERSION.SDK_INT >= 23){
                    permissionGranted = this.context.checkSelfPermission(permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;
                }
                if (permissionGranted) {
                    JSONObject params = object.getJSONObject("params");
                    String appId = params.getString("app_id");
                    String consentFlag = params.getString("consentFlag");
                    // A numeric consentFlag is passed through, so "1" gives 1. A non-numeric value
                    // such as "yes" falls back to 0.
                    try {
                        DravoLin.configure(this.context, appId, Integer.parseInt(consentFlag)).start();
                    } catch (NumberFormatException e) {
                        DravoLin.configure(this.context, appId, 0).start();
                    }
                    // The debug state comes from PerfSettings, because setDebugMode below does
                    // nothing for this vendor.
                    DravoLin.enableDebug(new PerfSettings(this.context).isDebugEnabled());
                }
            } catch (JSONException e) {
                // A missing params, app_id or consentFlag skips the start without reporting
                // anything.
                return this;
            }
        }
        return this;
    }

    @Override
    void setDebugMode(boolean isDebug) {
    }
}

/*
 * Starts the Retency SDK from one vendor config entry and keeps the instance so debug mode can be
 * switched later. It reports each failed precondition by throwing: a context that is not an
 * Application, a missing Retency class, or a checkConsent of "1" without vendor consent.
 * VendorRegistry catches these, so the initializer is not stored.
 */
package com.soltebex.vendor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.soltebex.exceptions.MAdvertiseBlockedByGDPRException;
import com.soltebex.util.AdUtils;
import com.retency.RetencySDK;

import org.json.JSONException;
import org.json.JSONObject;

public class RetencyInitializer extends VendorInitializer {

    private RetencySDK sdk;
    private Context context;

    public RetencyInitializer(@NonNull Context context) {
        this.context = context;
    }

    VendorInitializer initialize(JSONObject object) throws Exception {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Retency needs an application, "
                    + context.getClass().getSimpleName() + " is not an application.");
        }
        try {
            if (!AdUtils.isClassAvailable("com.retency.RetencySDK")) {
                throw new IllegalAccessException("Retency is not configured properly, Retency library is missing.");
            }
            JSONObject params = object.getJSONObject("params");

            // Only the exact string "1" turns the check on. A missing key yields an empty string,
            // so there is no check.
            boolean checkConsent = TextUtils.equals(object.optString("checkConsent"), "1");
            if (checkConsent && !AdUtils.hasVendorConsent(context, "Retency")) {
                throw new MAdvertiseBlockedByGDPRException("Retency is disabled because vendors is disabled in cmp.");
            }

            String publisherId = params.getString("placementId");
            sdk = new RetencySDK(context);
            sdk.setPublisherId(publisherId);
            sdk.call();
            return this;
        }catch (JSONException e) {
            // JSON errors are rethrown with only the original message, prefixed with the vendor
            // name.
            throw new JSONException("Retency json exception: "+ e.getMessage());
        }
    }

    @Override
    void setDebugMode(boolean isDebug) {
        // sdk stays null until initialize succeeds, so earlier debug changes are ignored.
        if (sdk != null) {
            sdk.setDebug(isDebug);
        }
    }
}

package app.tagging;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import javax.annotation.Nullable;

import app.tagging.log.Logger;

public final class AdvertisingIdProvider implements AdIdProvider {

    @Nullable
    private final String adId;

    /**
     * The ID is read once here and never refreshed. The lookup blocks and may not run on the main
     * thread, which is why it is built inside ServiceInitTask.
     */
    AdvertisingIdProvider(Context context){
        adId = loadAdId(context);
    }

    @Nullable
    private static String loadAdId(Context context){
        if (context == null) return null;
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            return idInfo.getId();
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
            Logger.debug("AaidService", "error retrieving the AAID");
        }
        return null;
    }

    @Nullable
    @Override
    public String getAdId() {
        return this.adId;
    }
}

package com.dravolin.locationservice;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.dravolin.util.Logger;

/**
 * Receives the location updates the SDK asks for, and keeps the last one.
 */
public class DravoLinReceiver extends BroadcastReceiver {

    private static final String TAG = "DravoLinReceiver";
    private static final long MIN_TIME_MS = 15 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 100;

    private static PendingIntent updates(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        return PendingIntent.getBroadcast(context, 0, new Intent(context, DravoLinReceiver.class), flags);
    }

    /**
     * Asks the network provider for updates, every 15 minutes and 100 m, or for one update only.
     */
    public static void startLocationUpdates(Context context, boolean singleUpdate) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.error(TAG, "No location permission");
            return;
        }
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (singleUpdate) {
            locations.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, updates(context));
        } else {
            locations.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, updates(context));
        }
    }

    public static void stopLocationUpdates(Context context) {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locations.removeUpdates(updates(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null) {
            Logger.info(TAG, "Location " + location.getLatitude() + "," + location.getLongitude());
            context.getSharedPreferences("dravolin", Context.MODE_PRIVATE).edit()
                    .putString("last_location", location.getLatitude() + "," + location.getLongitude())
                    .putLong("last_location_time", location.getTime())
                    .apply();
        }
    }
}

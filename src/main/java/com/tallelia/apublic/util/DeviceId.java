package com.tallelia.apublic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stable id of this install: from the device's ANDROID_ID when it has a usable one, else random;
 * kept in the preferences once made.
 */
public class DeviceId {

    private static final String PREFS = "device_id";
    private static final String KEY = "device_id";
    /** The ANDROID_ID that many devices of one old model share. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private final UUID uuid;

    public DeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            uuid = UUID.fromString(stored);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        uuid = androidId != null && !androidId.isEmpty() && !SHARED_ANDROID_ID.equals(androidId)
                ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
                : UUID.randomUUID();
        prefs.edit().putString(KEY, uuid.toString()).apply();
    }

    public UUID getDeviceId() {
        return uuid;
    }
}

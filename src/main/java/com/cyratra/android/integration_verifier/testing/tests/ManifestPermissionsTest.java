package com.cyratra.android.integration_verifier.testing.tests;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's manifest asks for the permissions the SDK needs. */
public class ManifestPermissionsTest extends CheckTest {

    private static final String[] REQUIRED = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    public ManifestPermissionsTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    String check(Context context, Bundle params) {
        List<String> missing = new ArrayList<>(Arrays.asList(REQUIRED));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                missing.removeAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "The app's package is unknown.";
        }
        return missing.isEmpty() ? null : "Missing manifest permissions: " + missing;
    }
}

/*
 * Checks a_2 values against the d values that allow them and reports mismatches. A static table,
 * filled once when the class loads, lists for each d the a_2 values it accepts. The Context
 * overloads log through string resources when a check fails, and one of them also throws c_2 for
 * some validThrough values. a(PlayerConfig) derives which d values a given configuration uses.
 */
package com.longtailvideo.jwplayer.license.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class b_2 {
    // Editions that may use each feature
    private static final HashMap<d, a_2[]> a =
            new HashMap<d, a_2[]>();

    static {
        // Iterates d.values() through a switch, so any d constant without a case gets no entry in
        // the table.
        for (d licenseFeature : d.values()) {
            switch (licenseFeature) {
                case SETUP:
                    a.put(licenseFeature, new a_2[] {
                            a_2.FREE,
                            a_2.PREMIUM,
                            a_2.PLATINUM,
                            a_2.ENTERPRISE,
                            a_2.UNLIMITED,
                            a_2.LEGACY_ADS,
                            a_2.TRIAL
                    });
                    break;
                case CASTING:
                    a.put(licenseFeature, new a_2[] {
                            a_2.PREMIUM,
                            a_2.PLATINUM,
                            a_2.ENTERPRISE,
                            a_2.UNLIMITED,
                            a_2.LEGACY_ADS,
                            a_2.TRIAL
                    });
                    break;
                case ADS:
                    a.put(licenseFeature, new a_2[] {
                            a_2.PLATINUM,
                            a_2.ENTERPRISE,
                            a_2.UNLIMITED,
                            a_2.LEGACY_ADS,
                            a_2.TRIAL
                    });
                    break;
                // RECOMMENDATIONS falls through to the DRM case and is given the same accepted
                // values.
                case RECOMMENDATIONS:
                case DRM:
                    a.put(licenseFeature, new a_2[] {
                            a_2.ENTERPRISE,
                            a_2.UNLIMITED,
                            a_2.LEGACY_ADS,
                            a_2.TRIAL
                    });
                    break;
            }
        }
    }

    /**
     * Returns the lookup result unchanged, logging invalid_key_edition with the a_2 value only
     * when the lookup is false.
     */
    public static boolean a(Context context,
            d licenseFeature,
            a_2 licenseEdition) {
        if (!a(licenseFeature, licenseEdition)) {
            Log.e(
                    context.getString(R.string.segmentation_log_tag),
                    context.getString(R.string.invalid_key_edition, licenseEdition)
            );
            return false;
        }
        return true;
    }

    /**
     * Linear scan using reference comparison. For example, CASTING with FREE returns false because
     * FREE is not in the CASTING array.
     */
    private static boolean a(d feature, a_2 edition) {
        boolean supported = false;
        for (a_2 supportedEdition : a.get(feature)) {
            if (supportedEdition == edition) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    public static void a(Context context,
            a_2 edition,
            long validThrough) {
        // Check that setup edition is valid
        if (!a(d.SETUP, edition)) {
            Log.e(
                    context.getString(R.string.segmentation_log_tag),
                    context.getString(R.string.license_edition_not_valid_for_player, edition)
            );
        }

        // INVALID with a positive validThrough only logs the expiry message. Any other value
        // except TRIAL with a positive validThrough throws, and a validThrough of 0 or less skips
        // both branches.
        if (edition == a_2.INVALID && validThrough > 0) {
            Log.e(
                    context.getString(R.string.segmentation_log_tag),
                    context.getString(R.string.license_has_expired)
            );
        } else if (edition != a_2.TRIAL && validThrough > 0) {
            final String message = context.getString(R.string.license_contains_expiration);

            // On the main thread the error reaches the caller directly. Elsewhere it is posted to
            // the main looper, so the calling thread returns normally and the error surfaces only
            // when the main thread runs the runnable.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new c_2(message);
            } else {
                // Throw on the main thread instead of the current one
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new c_2(message);
                    }
                });
            }
        }

    }

    /**
     * Collects ADS when the config uses advertising and DRM when it uses DRM, in that order; a
     * config using neither gives an empty array.
     */
    public static d[] a(PlayerConfig config) {
        List<d> features = new LinkedList<d>();

        if (config.usesAdvertising()) {
            features.add(d.ADS);
        }

        if (config.usesDrm()) {
            features.add(d.DRM);
        }

        return features.toArray(new d[features.size()]);
    }
}

/*
 * Helpers for IAB preference values: one turns a set of 1-based IDs into a bit string, and the
 * other removes several keys in one editor write.
 */
package io.didomi.sdk.tcf;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class IabPreferenceUtils {
    /**
     * Position i holds "1" when ID i+1 is in the set, and IDs outside 1..maxValue are ignored. For
     * example, {2,4} with maxValue 5 gives "01010"; maxValue 0 gives "".
     */
    protected static String toBitString(Set<Integer> input, Integer maxValue) {
        Boolean[] result = new Boolean[maxValue];
        for (int i = 0; i < maxValue; i++) {
            if (input.contains(i + 1)) {
                result[i] = true;
            } else {
                result[i] = false;
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxValue; i++) {
            sb.append(result[i] ? "1" : "0");
        }

        return sb.toString();
    }

    public static void removeKeys(SharedPreferences sharedPreferences, String[] keys) {
        List<String> keysToRemove = new ArrayList<>();

        for (String key : keys) {
            if (sharedPreferences.contains(key)) {
                keysToRemove.add(key);
            }
        }

        // The editor is opened only when at least one listed key exists, so absent keys cause no
        // write.
        if (keysToRemove.size() > 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (String key : keysToRemove) {
                editor.remove(key);
            }
            editor.apply();
        }
    }
}

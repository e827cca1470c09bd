package tv.sync.syncdisplay.display

import android.os.Bundle

/**
 * A display's metadata through a message: as a Bundle and back, numbers keeping their type (Int,
 * Long, Double).
 */
object DisplayHelper {
    fun mapToBundle(map: Map<String, Any>?): Bundle? {
        map ?: return null
        val bundle = Bundle()
        for ((key, value) in map) {
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }

    fun bundleToMap(bundle: Bundle?): Map<String, Any>? {
        bundle ?: return null
        val map = HashMap<String, Any>()
        for (key in bundle.keySet()) {
            @Suppress("DEPRECATION")
            bundle.get(key)?.let { map[key] = it }
        }
        return map
    }
}

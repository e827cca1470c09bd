/*
 * Wraps a JSONObject of external variables and reads typed values by key, substituting defaults
 * for missing or unconvertible entries.
 */
package tv.sync.syncdisplay.service.sync.definitions

import org.json.JSONObject

/**
 * External Vars Object.
 */
class ExternalVars(val data: JSONObject) {

    fun getString(key: String): String {
        // Missing keys yield an empty string.
        return data.optString(key)
    }

    fun getInt(key: String): Int {
        return data.optInt(key, -1)
    }

    fun getBoolean(key: String): Boolean {
        return data.optBoolean(key, false)
    }

    override fun toString(): String {
        return data.toString()
    }

}

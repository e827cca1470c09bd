package tv.sync.syncdisplay.service.sync.definitions

import android.content.Context
import tv.sync.syncdisplay.R

/**
 * Definitions Helper class, for trying to fetch correct screen types.
 */
class DefinitionsHelper {
    companion object {
        /**
         * Are we on a tablet or a smartphone?
         */
        private fun isTablet(context: Context): Boolean {
            return context.resources.getBoolean(R.bool.isTablet)
        }

        /**
         * Get the definition object, matching the current device type.
         */
        fun getDefinition(context: Context?, definitions: Definitions?): Definition? {
            var toReturn: Definition? = null
            if (definitions != null && context != null) {
                // The first definition whose device matches wins; the result is null if none match
                // or either argument is null.
                for (definition in definitions.list) {
                    if (isTablet(context)) {
                        if ("AND_TAB" == definition.device) {
                            toReturn = definition
                            break
                        }
                    } else {
                        if ("AND_SP" == definition.device) {
                            toReturn = definition
                            break
                        }
                    }
                }
            }
            return toReturn
        }

        /**
         * Check if it was a percent string.
         */
        private fun isPercent(s: String): Boolean {
            // Expects a non-empty string; the last character decides.
            val startIndex = s.length - 1
            val ending = s.substring(startIndex)
            return "%" == ending
        }

        /**
         * If we passed a dimension, fetch the real dimension we should use.
         */
        fun getDimension(dim: String, containerSize: Int): Int {
            return if (isPercent(dim)) {
                val value = dim.substring(0, dim.length - 1)
                // Multiplying before dividing keeps precision: "50%" with a container of 300 gives
                // 300 * 50 / 100 = 150. Integer division truncates.
                containerSize * value.toInt() / 100
            } else {
                // A plain value such as "120" is used as is; non-numeric text throws
                // NumberFormatException.
                dim.toInt()
            }
        }
    }
}

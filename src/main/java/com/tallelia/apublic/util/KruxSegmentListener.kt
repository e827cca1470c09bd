/*
 * Receives segment strings from the Krux aggregator and discards them.
 */
package com.tallelia.apublic.util

import com.tornerix.androidsdk.aggregator.KruxSegments

object KruxSegmentListener : KruxSegments {
    override fun getSegments(segments: String?) {
        // Segments are ignored
    }
}

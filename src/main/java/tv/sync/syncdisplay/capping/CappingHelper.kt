package tv.sync.syncdisplay.capping

import tv.sync.syncdisplay.service.sync.campaigns.Campaign

/**
 * Helper used by the capping to decide whether a campaign may be displayed.
 */
class CappingHelper {

    companion object {

        /**
         * Counts the displays that happened within the given interval.
         *
         * @param cappingTime  the campaign capping time duration in sec.
         * @param currentTimestamp  the current timestamp in ms.
         * @param timestampsList   the timestamps list of campaign display.
         * @return  the number of displays that are younger than the interval.
         */
        fun getNbSurfaceByPeriodicity(cappingTime: Int, currentTimestamp: Long, timestampsList: List<Long>): Int {
            var nbrSurface = 0
            val size = timestampsList.size
            // Seconds to milliseconds in Long, so large capping times don't overflow Int; e.g. 60
            // becomes 60000.
            val cappingTimeMillis = 1000L * cappingTime
            for (i in size - 1 downTo 0) {
                // Strictly younger only: at now 100000 with 60 s, a display at 40000 is exactly
                // 60000 old and not counted.
                if (currentTimestamp - timestampsList[i] < cappingTimeMillis) {
                    nbrSurface++
                }
            }
            return nbrSurface
        }

        /**
         * Returns whether the last display is more recent than the minimal delta (in sec).
         */
        fun underMinDelta(minDelta: Int, currentTimestamp: Long, timestamps: List<Long>): Boolean {
            var underMinDelta = false
            val size = timestamps.size
            if (!timestamps.isEmpty()) {
                val lastElement = timestamps[size - 1]
                val diff = currentTimestamp - lastElement
                // Integer division truncates, so 1999 ms counts as 1 second.
                val diffInSeconds = diff / 1000
                // A minDelta of zero or less disables the check; an empty list also gives false.
                underMinDelta = minDelta > 0 && diffInSeconds < minDelta
            }

            return underMinDelta
        }

        /**
         * Method used capping to filter if we are under maxSurfacePeriodicity using periodicitySurface.
         *
         * @param maxSurfacePerTimeDelta  the campaign capping periodicitySurface.
         * @param timestampsList the timestamps list of campaign display.
         * @return boolean if the number of displays reached the periodicity surface.
         */
        fun underPeriodicitySurface(maxSurfacePerTimeDelta: Int, timestampsList: List<Long>): Boolean {
            // True when the limit is at least 1 and the list holds that many timestamps; e.g.
            // limit 3 with 3 timestamps is true. A limit of 0 or less never blocks.
            return maxSurfacePerTimeDelta in 1..timestampsList.size
        }

        /**
         * Returns whether the campaign is capped at app level.
         */
        fun objectiveReached(proposedCampaign: Campaign): Boolean {
            return proposedCampaign.appCapped
        }

        fun maxSurfaceReached(nbSurface: Int, maxSurface: Int): Boolean {
            // A maxSurface of 0 means no limit.
            return maxSurface != 0 && nbSurface >= maxSurface
        }
    }
}

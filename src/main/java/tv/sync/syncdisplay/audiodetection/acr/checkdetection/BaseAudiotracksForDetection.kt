/*
 * Narrows the accessor's audiotracks to those with a timetable window that covers the current
 * moment. After destroy drops the accessor, getAudiotracks returns an empty list.
 */
package tv.sync.syncdisplay.audiodetection.acr.checkdetection

import java.util.ArrayList
import java.util.Date

import tv.sync.syncdisplay.Cleanable
import tv.sync.syncdisplay.Utils
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack

open class BaseAudiotracksForDetection(
    protected var accessor: DataAccessor?
):Cleanable, AudiotracksForDetection {
    override fun destroy() {
        accessor = null
    }

    override fun getAudiotracks(): List<Audiotrack> {
        // A null accessor or a null list gives an empty result instead of an error.
        var audiotracks = accessor?.audiotracks?.list
        val activeAudiotracks = ArrayList<Audiotrack>()
        if (audiotracks != null) {
            val now = Date()
            for (audiotrack in audiotracks) {
                for (timetable in audiotrack.timetables) {
                    // Both bounds are strict, so a window that starts or ends exactly now doesn't
                    // count.
                    if (Utils.parseDate(timetable.start).before(now) && Utils.parseDate(
                            timetable.end
                        ).after(now)) {
                        activeAudiotracks.add(audiotrack)
                        // Stopping at the first matching window adds each track at most once.
                        break
                    }
                }
            }
        }
        return activeAudiotracks
    }
}

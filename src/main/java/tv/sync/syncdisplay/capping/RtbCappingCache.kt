package tv.sync.syncdisplay.capping

import android.content.Context

import tv.sync.syncdisplay.accessor.DataAccessor

class RtbCappingCache (context: Context, accessor: DataAccessor?, cappingType: String) :
    BaseCappingCache(context, accessor, cappingType) {

    /**
     * Save a new `timestamp` to a given `campaignId`.
     *
     * @param campaignId Campaign id
     * @param timestamp Timestamp
     */
    public override fun save(campaignId: String?, timestamp: Long) {
        if (campaignId == null) {
            return
        }
        clean()
        // Copied into a new set because SharedPreferences forbids changing the set that
        // getStringSet returns.
        val tmp = HashSet<String>(preference?.getStringSet(campaignId, HashSet()))
        // Stored as strings in a set, so saving the same timestamp twice keeps one entry.
        tmp.add(timestamp.toString())
        preference?.edit()?.putStringSet(campaignId, tmp)?.apply()
    }

    /**
     * The empty collection
     */
    public override fun getAll(): MutableList<Long> {
        // Always empty, whatever save has stored.
        return ArrayList()
    }

}

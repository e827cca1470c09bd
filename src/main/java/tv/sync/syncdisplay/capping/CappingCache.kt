package tv.sync.syncdisplay.capping

import android.content.Context
import android.content.SharedPreferences
import tv.sync.syncdisplay.accessor.DataAccessor

/**
 * When campaigns were displayed (ms timestamps), per campaign id.
 */
interface CappingCache {
    fun save(campaignId: String?, timestamp: Long)

    /** All campaigns' displays, oldest first. */
    fun getAll(): MutableList<Long>

    /** One campaign's displays, oldest first. */
    fun get(campaignId: String?): MutableList<Long>

    fun delete(campaignId: String?)

    fun clean()
}

/**
 * The displays kept in shared preferences of that name: a set of timestamps per campaign. Cleaning
 * drops the campaigns the app no longer has.
 */
open class BaseCappingCache(context: Context, private val accessor: DataAccessor?, prefsName: String) : CappingCache {
    protected var preference: SharedPreferences? = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    override fun save(campaignId: String?, timestamp: Long) {
        campaignId ?: return
        val displays = HashSet<String>(preference?.getStringSet(campaignId, HashSet()) ?: HashSet())
        displays.add(timestamp.toString())
        preference?.edit()?.putStringSet(campaignId, displays)?.apply()
    }

    override fun getAll(): MutableList<Long> =
        preference?.all?.keys?.flatMap { get(it) }?.sorted()?.toMutableList() ?: ArrayList()

    override fun get(campaignId: String?): MutableList<Long> =
        preference?.getStringSet(campaignId, null)?.mapNotNull { it.toLongOrNull() }?.sorted()?.toMutableList() ?: ArrayList()

    override fun delete(campaignId: String?) {
        campaignId ?: return
        preference?.edit()?.remove(campaignId)?.apply()
    }

    override fun clean() {
        val campaigns = accessor?.campaigns?.list?.map { it.id } ?: return
        preference?.all?.keys?.filter { it !in campaigns }?.forEach { delete(it) }
    }
}

/**
 * Cleans the capping caches after an update.
 */
class CappingCacheCleaner(context: Context, private var accessor: DataAccessor?) {
    fun cleanCappingCache(cache: CappingCache) {
        cache.clean()
    }

    fun destroy() {
        accessor = null
    }
}

package tv.sync.syncdisplay.informations

import org.json.JSONObject

/**
 * What the SDK knows of the device, the app and what is on air (channel, programme, campaign...),
 * by key; the tracking and the campaign pages read it.
 */
object SyncInformations {
    private val informations = LinkedHashMap<String, Any?>()

    @Synchronized
    fun getInformation(key: String): String? = informations[key]?.toString()

    @Synchronized
    fun updateInformation(key: String, value: Any?) {
        if (value == null) informations.remove(key) else informations[key] = value
    }

    /** All of it, as a JSON object. */
    @Synchronized
    override fun toString(): String = JSONObject(informations as Map<*, *>).toString()
}

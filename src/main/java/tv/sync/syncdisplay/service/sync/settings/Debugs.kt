package tv.sync.syncdisplay.service.sync.settings

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The log level the API asks for each of the SDK's parts (by its log tag).
 */
class Debugs(val levels: Map<String, Int>)

/** Reads the levels object ({"SyncGeneral": 4, ...}); anything else gives none. */
class DebugsDeserializer : JsonDeserializer<Debugs> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Debugs {
        val levels = HashMap<String, Int>()
        if (json != null && json.isJsonObject) {
            for ((tag, level) in json.asJsonObject.entrySet()) {
                if (level.isJsonPrimitive && level.asJsonPrimitive.isNumber) {
                    levels[tag] = level.asInt
                }
            }
        }
        return Debugs(levels)
    }
}

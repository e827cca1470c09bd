/*
 * Gson deserializer that copies the primitive top-level members of a JSON object into an org.json
 * JSONObject and wraps it in ExternalVars. Nested objects, arrays and JSON nulls are skipped, and
 * a null element yields an empty ExternalVars.
 */
package tv.sync.syncdisplay.service.sync.definitions

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * External variables deserializer.
 */
class ExternalVarsDeserializer : JsonDeserializer<ExternalVars> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ExternalVars {
        return toExternalVars(json, typeOfT, context)
    }

    /**
     * Convert JsonElement to External Variables object.
     */
    private fun toExternalVars(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ExternalVars {
        // A null element becomes an empty object; a non-object element makes asJsonObject throw.
        val jsonObject = json?.asJsonObject ?: JsonObject()
        var iterator = jsonObject.entrySet().iterator()
        val toReturn = JSONObject()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.isJsonPrimitive) {
                val primitive = entry.value.asJsonPrimitive
                if (primitive.isString) {
                    toReturn.put(entry.key, entry.value.asString)
                } else if (primitive.isNumber) {
                    // Numbers are read with asInt, so a value such as 2.5 is stored as 2.
                    toReturn.put(entry.key, entry.value.asInt)
                } else if (primitive.isBoolean) {
                    toReturn.put(entry.key, entry.value.asBoolean)
                }
            }
        }
        return ExternalVars(toReturn)
    }

}

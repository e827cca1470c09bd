package tv.sync.syncdisplay.service.sync.definitions

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes a definition's external variables back as the JSON object they were read from.
 */
class ExternalVarsSerializer : JsonSerializer<ExternalVars> {
    override fun serialize(src: ExternalVars?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonParser.parseString(src?.data?.toString() ?: "{}")
}

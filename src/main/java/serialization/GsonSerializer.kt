package serialization

import app.json.JsonConverter
import com.google.gson.Gson
import java.lang.reflect.Type

/** The [JsonConverter] of the app's preferences, backed by Gson. */
class GsonSerializer(private val gson: Gson) : JsonConverter {
    override fun serialize(obj: Any?): String = gson.toJson(obj)

    /**
     * Gson shapes the result from type, so a generic type such as List<String> keeps its element
     * type.
     */
    override fun <T> deserialize(json: String, type: Type): T = gson.fromJson(json, type)
}

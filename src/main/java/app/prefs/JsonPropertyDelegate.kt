package app.prefs

import app.json.JsonStore
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * One preference of [JsonStore.prefs], stored as JSON through [JsonStore.converter] under [key], or
 * under the property's name when no key is given. A missing preference reads as null, and writing
 * null removes it.
 */
class JsonPropertyDelegate<T : Any>(
    private val clazz: KClass<T>,
    private val type: Type,
    private val key: String?
) : ReadWriteProperty<Any, T?> {

    override fun getValue(thisRef: Any, property: KProperty<*>): T? {
        val json = JsonStore.prefs.getString(key ?: property.name, null) ?: return null
        // javaObjectType makes a primitive class such as Int check against Integer; JSON that
        // decodes to another type throws ClassCastException.
        return clazz.javaObjectType.cast(JsonStore.converter.deserialize<Any>(json, type))
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        val editor = JsonStore.prefs.edit()
        if (value == null) editor.remove(key ?: property.name)
        else editor.putString(key ?: property.name, JsonStore.converter.serialize(value))
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a read right after sees the new value.
        editor.apply()
    }
}

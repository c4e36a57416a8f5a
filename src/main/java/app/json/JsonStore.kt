/*
 * Hands out JSON-backed property delegates; one converter and one SharedPreferences sit in the
 * companion, shared by every subclass.
 */
package app.json

import android.content.SharedPreferences
import app.prefs.JsonPropertyDelegate
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import java.lang.reflect.Type

abstract class JsonStore {
    // The key is not passed on to the delegate.
    fun <T : Any> jsonProperty(clazz: KClass<T>, type: Type, key: String? = null): ReadWriteProperty<Any, T?> =
        JsonPropertyDelegate(clazz, type, null)

    companion object {
        // Both are lateinit, so reading either before it is assigned throws.
        lateinit var converter: JsonConverter
        lateinit var prefs: SharedPreferences
    }
}

package app.support

import app.json.JsonStore
import app.json.TypeCapture

/** A store with a generic JSON property, as UserPrefs declares its own. */
object Playlist : JsonStore() {
    /**
     * List::class cannot carry List<String>, so the captured type tells the converter the element
     * type.
     */
    var names: List<*>? by jsonProperty(List::class, object : TypeCapture<List<String>>() {}.capturedType)
}

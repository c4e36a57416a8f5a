/*
 * Converts objects to JSON text and back into a value of a given reflective Type.
 */
package app.json

import java.lang.reflect.Type

interface JsonConverter {
    fun serialize(obj: Any?): String
    fun <T> deserialize(json: String, type: Type): T
}

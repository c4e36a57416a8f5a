/*
 * Preferences backed by JsonStore. Each property delegates to jsonProperty with String as both
 * class and captured type, and null as the default.
 */
package app.core

import app.json.JsonStore
import app.json.TypeCapture

object UserPrefs : JsonStore() {
    var deviceId: String? by jsonProperty(String::class, object : TypeCapture<String>() {}.capturedType, null)

    var userId: String? by jsonProperty(String::class, object : TypeCapture<String>() {}.capturedType, null)

    var userToken: String? by jsonProperty(String::class, object : TypeCapture<String>() {}.capturedType, null)

    var phone: String? by jsonProperty(String::class, object : TypeCapture<String>() {}.capturedType, null)
}

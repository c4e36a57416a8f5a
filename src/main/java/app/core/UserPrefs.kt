package app.core

/**
 * Each property delegates storage to the base class, with null as the value when nothing is
 * stored.
 */
object UserPrefs : q3.a_2() {
    var deviceId: String? by q3.a_2.a(this, String::class, object : q3.c_2<String>() {}.a, null)

    var userId: String? by q3.a_2.a(this, String::class, object : q3.c_2<String>() {}.a, null)

    var userToken: String? by q3.a_2.a(this, String::class, object : q3.c_2<String>() {}.a, null)

    var phone: String? by q3.a_2.a(this, String::class, object : q3.c_2<String>() {}.a, null)
}

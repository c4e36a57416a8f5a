/*
 * Holds a user id, content URL, hash and digital signature, which Gson maps to the JSON keys named
 * on each field.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Base64VideoData(
    @SerializedName("UserId")
    var UserId: Long,
    @SerializedName("ContentUrl")
    var contentUrl: String,
    @SerializedName("hash")
    var hash: String,
    @SerializedName("DigitalSignature")
    var digitalSignature: String
) : Serializable

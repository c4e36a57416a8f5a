/*
 * Shared JSON envelope holding status and message strings plus a data payload whose type each
 * subclass fixes for Gson.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ApiResponse<T : ResponseData?> : Serializable {
    @SerializedName("data")
    var data: T? = null

    @JvmField
    @SerializedName("status")
    var status: String? = null

    @SerializedName("message")
    var message: String? = null
}

/*
 * Response envelope whose data carries has_access as a nullable Boolean, left null when the field
 * is absent.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccessResponse : ApiResponse<AccessResponse.AccessData>() {
    class AccessData @JvmOverloads constructor(
        @SerializedName("has_access")
        var hasAccess: Boolean?
    ) : ResponseData(), Serializable
}

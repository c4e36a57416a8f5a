/*
 * Response envelope whose data carries the has_access flag as an Int rather than a Boolean.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccessIntResponse : ApiResponse<AccessIntResponse.AccessIntData>() {
    class AccessIntData @JvmOverloads constructor(
        @SerializedName("has_access")
        var hasAccess: Int
    ) : ResponseData(), Serializable
}

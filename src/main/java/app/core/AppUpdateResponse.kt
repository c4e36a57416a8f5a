/*
 * Gson model for an app update check: version string, whether the update is mandatory, and the
 * update file, carried as ApiResponse data.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AppUpdateResponse : ApiResponse<AppUpdateResponse.AppUpdateData>() {

        class AppUpdateData : ResponseData(), Serializable {
                @SerializedName("version")
                var version: String? = null

                @SerializedName("updateForce")
                var updateForce: Boolean = false

                @SerializedName("updateFile")
                var updateFile: String? = null
        }
}

/*
 * Gson model whose data carries isVerified as an integer flag.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VerificationResponse : ApiResponse<VerificationResponse.VerificationData>() {

        class VerificationData : ResponseData(), Serializable {

                @SerializedName("isVerified")
                var isVerified: Int = 0
        }
}

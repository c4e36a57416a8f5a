/*
 * Parses the user reply: id, phone, phone-edit link and token, all nullable.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserResponse : ApiResponse<UserResponse.UserData>() {
    data class UserData @JvmOverloads constructor(
        @SerializedName("user_id")
        var userId: String?,

        @SerializedName("user_phone")
        var userPhone: String?,

        @SerializedName("edit_phone_link")
        var editPhoneLink: String?,

        @SerializedName("user_token")
        var userToken: String?
    ) : ResponseData(), Serializable {
        /**
         * Prints Data(...) instead of the generated UserData(...) form, listing the same four
         * fields.
         */
        override fun toString(): String =
            "Data(userId=$userId, userPhone=$userPhone, editPhoneLink=$editPhoneLink, userToken=$userToken)"
    }
}

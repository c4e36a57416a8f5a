/*
 * Gson model of a response's data block: access and display flags, the user's id, phone and token,
 * the course list, and an optional popup.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data(
    @SerializedName("has_access")
    var hasAccess: Boolean?,
    @SerializedName("show")
    var show: Boolean?,
    @SerializedName("user_id")
    var userId: String?,
    @SerializedName("user_phone")
    var userPhone: String,
    @SerializedName("user_token")
    var userToken: String?,
    @SerializedName("courses")
    var courses: CoursesDto,
    @SerializedName("popup")
    var popup: PopupDto?
) : ResponseData(), Serializable

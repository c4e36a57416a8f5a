/*
 * Popup description read from JSON: type, title and whether to show it.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PopupDto @JvmOverloads constructor(
    @SerializedName("type")
    var type: String,

    @SerializedName("title")
    var title: String,

    @SerializedName("show")
    var isShow: Boolean
) : Serializable

/*
 * Holds one course's id, title and image string as Gson reads them from JSON.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CourseDto(
    @SerializedName("course_id")
    var courseId: Long,
    @SerializedName("title")
    var title: String,
    @SerializedName("image")
    var image: String
) : Serializable

/*
 * Wraps the course array under data; equality compares that array by reference.
 */
package app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CoursesDto @JvmOverloads constructor(
    @SerializedName("data")
    var data: Array<CourseDto?>?
) : Serializable

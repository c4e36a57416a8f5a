/*
 * Mutable holder pairing a video path with its course id and access flag; equality and hashing use
 * all three.
 */
package app.core

data class VideoAccess(
        var path: String,
        var courseId: String,
        var hasAccess: Boolean
) {
        override fun toString(): String {
                return "LiveAmoozVideo(path=$path, courseId=$courseId, hasAccess=$hasAccess)"
        }
}

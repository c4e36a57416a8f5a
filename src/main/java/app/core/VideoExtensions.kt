/*
 * Groups file extensions, written without dots: liv, the plain video types mp4 and mkv, and the
 * union of both.
 */
package app.core

class VideoExtensions {
    companion object {
        val liveExtensions = arrayOf("liv")
        val videoExtensions = arrayOf("mp4", "mkv")
        val allExtensions = liveExtensions + videoExtensions
    }
}

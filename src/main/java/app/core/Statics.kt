/*
 * Process-wide mutable holders shared through this object; JvmField exposes them to Java as static
 * fields.
 */
package app.core

import java.util.ArrayList

object Statics {
    @JvmField
    var videoPaths: Array<String?> = arrayOfNulls<String?>(0)
    @JvmField
    var videoCache: ArrayList<VideoAccess> = ArrayList<VideoAccess>()
    @JvmField
    var pendingPaths: Array<String?> = arrayOfNulls<String?>(0)
}

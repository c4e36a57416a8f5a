/*
 * For each path it receives, it adds the path as a video folder and refreshes the list. Then it
 * registers uncached files, reporting through ReportVideoCacheAction.
 */
package app.core

import com.test.exoplayer2.HistoryActivity

class FilePathHandler(
    private val activity: HistoryActivity
) : (String) -> Unit {
    override fun invoke(filePath: String) {
        val companion = HistoryActivity
        companion.addVideoFolders(arrayOf<String>(filePath))
        activity.refreshList()
        companion.registerUncachedFiles(activity.applicationContext, ReportVideoCacheAction)
    }
}

/*
 * Passes activity, text and cancelable to HistoryActivity.checkPlayAccess, along with a
 * VideoLauncher built from the same activity and text.
 */
package app.core

import com.test.exoplayer2.HistoryActivity
import com.test.exoplayer2.VideoLauncher

class ShowDialogAction(
    private val activity: HistoryActivity,
    private val text: String,
    private val cancelable: Boolean
) : () -> Unit {
    override fun invoke() {
        val companion = HistoryActivity
        companion.checkPlayAccess(
            activity,
            text,
            cancelable,
            VideoLauncher(activity, text)
        )
    }
}

package app.core

import android.content.Intent
import com.test.exoplayer2.HistoryActivity

class OpenDocumentTreeHandler(
    private val activity: HistoryActivity,
    private val callback: (String) -> Unit
) : (c1.e_2) -> Unit {
    /**
     * Opens the system folder picker; the selection holder must be set before launch so the result
     * reaches the callback.
     */
    override fun invoke(it: c1.e_2) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        activity.activityLauncher.callback = SelectionHolder(activity, callback)
        activity.activityLauncher.launcher.launch(intent)
    }
}

/*
 * Runs on a permission result, which it ignores, and opens the system folder picker. The
 * ScopeTransactionCallback wrapping callback is installed before launch so the picker's result
 * reaches it.
 */
package app.core

import android.content.Intent
import com.afollestad.assent.AssentResult
import com.test.exoplayer2.HistoryActivity

class OpenDocumentTreeHandler(
    private val activity: HistoryActivity,
    private val callback: (String) -> Unit
) : (AssentResult) -> Unit {
    override fun invoke(it: AssentResult) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        activity.activityLauncher.callback = ScopeTransactionCallback(activity, callback)
        activity.activityLauncher.launcher.launch(intent)
    }
}

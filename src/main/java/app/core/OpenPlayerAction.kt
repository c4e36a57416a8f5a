/*
 * Starts MainActivity from activity with videoPath passed as an extra; context is used only to
 * build the intent.
 */
package app.core

import android.content.Context
import android.content.Intent
import com.test.exoplayer2.HistoryActivity
import com.test.exoplayer2.MainActivity

class OpenPlayerAction(
    private val activity: HistoryActivity,
    private val context: Context,
    private val videoPath: String
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(context, MainActivity::class.java).putExtra("videoPath", videoPath)
        )
    }
}

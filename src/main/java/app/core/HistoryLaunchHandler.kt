/*
 * Runs after a permission request. It opens the history screen from the login screen, passing
 * along the launching intent's file path when that file exists, then closes the login screen.
 */
package app.core

import android.content.Intent
import com.afollestad.assent.AssentResult
import com.test.exoplayer2.HistoryActivity
import com.test.exoplayer2.LoginActivity
import java.io.File

class HistoryLaunchHandler(
    private val activity: LoginActivity
) : (AssentResult) -> Unit {
    override fun invoke(e: AssentResult) {
        // Tries the path resolved from the intent's URI first, then the URI's raw encoded path.
        // Each is kept only if a file exists there, so the path is null when neither points to an
        // existing file.
        val path = activity.intent.data?.run { UriPathResolver.resolve(activity, this, false) }
            ?.takeIf { path -> File(path).exists() }
            ?: activity.intent.data?.encodedPath
                ?.takeIf { path -> File(path).exists() }
        var newIntent = Intent(activity, HistoryActivity::class.java)
        if (path == null)
            activity.startActivity(newIntent)
        else
            activity.startActivity(
                newIntent.apply {
                    putExtra("videoPath", path)
                })
        // Finishing the login activity means pressing back on the history screen does not return
        // to it.
        activity.finish()
    }
}

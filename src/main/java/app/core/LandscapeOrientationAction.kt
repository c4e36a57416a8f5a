/*
 * Implements a no-argument function that locks the main activity's orientation to landscape.
 */
package app.core

import android.content.pm.ActivityInfo
import com.test.exoplayer2.MainActivity

class LandscapeOrientationAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        activity.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}

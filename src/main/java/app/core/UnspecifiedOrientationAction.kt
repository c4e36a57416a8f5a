/*
 * Implements a no-argument function that clears the main activity's orientation lock, so the
 * system chooses orientation again.
 */
package app.core

import android.content.pm.ActivityInfo
import com.test.exoplayer2.MainActivity

class UnspecifiedOrientationAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        activity.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

/*
 * Login error callback that only hides the progress indicator; the exception is ignored.
 */
package app.core

import com.test.exoplayer2.LoginActivity

class LoginErrorHandler(private val activity: LoginActivity) : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        activity.showProgress(false)
    }
}

package com.test.exoplayer2

/**
 * Callback for [LoginActivity] that forwards the call to [LoginActivity.startBrowserOrRequestStorage].
 */
class LoginActivityCallback(private val activity: LoginActivity) : () -> Unit {
    /**
     * Delegates directly, with no state of its own beyond the activity reference.
     */
    override fun invoke() {
        LoginActivity.startBrowserOrRequestStorage(activity)
    }
}

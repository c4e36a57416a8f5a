/*
 * Turns off the login screen's progress on failure and ignores the exception itself.
 */
package com.test.exoplayer2

class DeviceCheckErrorHandler(private val activity: LoginActivity) : Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        activity.showProgress(false)
    }
}

package com.test.exoplayer2

class LoginErrorHandler(private val activity: LoginActivity) : Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        activity.toggleLoading(show = false)
    }
}

package com.test.exoplayer2

import android.util.Log
import app.core.CryptoHolder
import app.core.NoOpAction
import app.core.Statics
import app.core.UserAccessResponse
import app.core.UserPrefs
import core.showDialog
import e7.c0_2
import io.sentry.Sentry

class LoginResultHandler(private val activity: LoginActivity) : Function2<c0_2, UserAccessResponse?, Unit> {
    override fun invoke(okHttpResponse: c0_2, response: UserAccessResponse?) {
        val data = response?.data
        val hasAccess = data?.hasAccess

        if (hasAccess == true) {
            data?.userId?.also {
                UserPrefs.instance.setUserId(it)
                Sentry.setExtra("userId", it)
            }

            data?.userPhone?.also {
                UserPrefs.instance.setPhone(it)
                Sentry.setExtra("phone", it)
            }

            data?.courses?.data?.also { list ->
                Statics.pendingPaths = list
                    .map { it.courseId.toString() }
                    .toTypedArray()
            }

            val key = HistoryActivity.key
            Log.d("HistoryActivity", "userId:${UserPrefs.instance.userId2}")

            // The key bytes serve as both the AES key and the IV
            CryptoHolder.init(key.toByteArray(), key.toByteArray())
            data?.popup?.also {
                if (it.isShow) {
                    showDialog(activity.buildDialog(it.type, it.title, LoginActivityCallback(activity)))
                    return
                }
            }
            activity.proceedAfterLogin()
            return
        }

        val show = data?.show == true
        val message = response?.message
        if (show && message != null) {
            showDialog(activity.buildDialog(activity.dialogTitle, message, NoOpAction))
        }
        activity.toggleKeyboard(2)
        activity.toggleLoading(show = false)
    }
}

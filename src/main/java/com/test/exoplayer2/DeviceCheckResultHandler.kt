/*
 * Reacts to an access-check response on the login screen. When access is granted, it records the
 * user id, phone and course ids, initialises CryptoHolder, then either shows the server popup or
 * proceeds through startBrowserOrRequestStorage. Otherwise it may show the server message as a
 * warning and returns the activity to step 2.
 */
package com.test.exoplayer2

import android.util.Log
import app.core.CryptoHolder
import app.core.NoOpAction
import app.core.Statics
import app.core.UserAccessResponse
import app.core.UserPrefs
import app.core.showDialog
import okhttp3.Response
import io.sentry.Sentry

class DeviceCheckResultHandler(private val activity: LoginActivity) : Function2<Response, UserAccessResponse?, Unit> {
    override fun invoke(okHttpResponse: Response, response: UserAccessResponse?) {
        val data = response?.data
        val hasAccess = data?.hasAccess

        // A null response, null data, or a null or false hasAccess all fall through to the denial
        // path.
        if (hasAccess == true) {
            data?.userId?.also {
                UserPrefs.userId = it
                Sentry.setExtra("userId", it)
            }

            data?.userPhone?.also {
                UserPrefs.phone = it
                Sentry.setExtra("phone", it)
            }

            // Null entries and entries without a courseId are dropped.
            data?.courses?.data?.also { list ->
                Statics.pendingPaths = list
                    .mapNotNull { it?.courseId?.toString() }
                    .toTypedArray()
            }

            val key = HistoryActivity.getAesKey()
            Log.d("HistoryActivity", "userId:${UserPrefs.userId}")

            // The key bytes serve as both the AES key and the IV
            CryptoHolder.init(key.toByteArray(), key.toByteArray())
            // When the popup is shown, the early return skips startBrowserOrRequestStorage.
            data?.popup?.also {
                if (it.isShow) {
                    showDialog(activity.showAlertDialog(it.type, it.title, LoginActivityCallback(activity)))
                    return
                }
            }
            LoginActivity.startBrowserOrRequestStorage(activity)
            return
        }

        // Step 2 and hidden progress follow whether or not a warning is shown.
        val show = data?.show == true
        val message = response?.message
        if (show && message != null) {
            showDialog(activity.showAlertDialog(activity.STATUS_WARNING, message, NoOpAction))
        }
        activity.showStep(2)
        activity.showProgress(false)
    }
}

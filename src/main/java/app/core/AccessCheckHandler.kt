/*
 * When invoked with an access verdict, this either shows an error on the browser activity or
 * registers the user's machine with the server. The payload is the user id, device id and session
 * signature, serialized to JSON and Base64-encoded. It then goes through the
 * BrowserActivity.keyPairs substitutions and is posted as the multipart field "data". The server's
 * reply goes to a BrowserAccessHandler, which loads the page.
 */
package app.core

import android.util.Base64
import com.test.exoplayer2.App
import com.test.exoplayer2.BrowserActivity
import okhttp3.Request

class AccessCheckHandler(
        private val browserActivity: BrowserActivity,
        private val session: Base64VideoData
) : (Boolean) -> Unit {

    override fun invoke(allowed: Boolean) {
        if (!allowed) {
            BrowserActivity.showError(browserActivity, "دسترسی لازم برای مشاهده این صفحه را ندارید.")
        } else {
            val data = UserMachineJson(
                UserPrefs.userId .toString(),
                UserPrefs.deviceId!! ,
                session.digitalSignature
            )
            val onAccess = BrowserAccessHandler(session, browserActivity)
            val responseStringFromServer = App.createGson().toJson(data)
            val encodeValue = Base64.encode(responseStringFromServer.toByteArray(), Base64.DEFAULT)
            // trim removes the line break that Base64.DEFAULT appends at the end; line breaks
            // inside longer output remain.
            val encryptedData = encodeValue.decodeToString().trim()
            // Each pair replaces its second element with its first, in list order;
            // BrowserAccessHandler applies the opposite direction.
            val dataCrypt = BrowserActivity.keyPairs.fold(encryptedData) { acc, char ->
                acc.replace(char.second, char.first)
            }
            val httpRequest = Request.Builder().apply {
                url("https://service.example/api/v1/safe-browser/set-user-machine-id")
                val mpBuilder = NetworkFactory.createMultipartBuilder()
                mpBuilder.addFormDataPart("data", dataCrypt)
                method("POST", mpBuilder.build())
            }.build()
            val httpCall = NetworkFactory.createHttpClient().newCall(httpRequest)
            // A hasAccess of 1 reaches onAccess as true; any other value, or a null response or
            // data, gives false.
            ApiRequest(httpCall, AccessIntResponse::class.java)
                    .execute(browserActivity, VerifyResultHandler(onAccess))
        }
    }
}

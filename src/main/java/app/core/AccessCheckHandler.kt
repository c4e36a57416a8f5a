package app.core

import android.util.Base64
import com.test.exoplayer2.App
import com.test.exoplayer2.BrowserActivity

class AccessCheckHandler(
        private val browserActivity: BrowserActivity,
        private val session: Base64VideoData
) : (Boolean) -> Unit {

    override fun invoke(allowed: Boolean) {
        if (!allowed) {
            BrowserActivity.showError(browserActivity, "دسترسی لازم برای مشاهده این صفحه را ندارید.")
        } else {
            val data = UserMachineJson(
                UserPrefs.instance.userId .toString(),
                UserPrefs.instance.deviceId!! ,
                session.digitalSignature
            )
            val onAccess = BrowserAccessHandler(session, browserActivity)
            val responseStringFromServer = App.gson.toJson(data)
            val encodeValue = Base64.encode(responseStringFromServer.toByteArray(), Base64.DEFAULT)
            val encryptedData = encodeValue.decodeToString().trim()
            val dataCrypt = BrowserActivity.keyPairs.fold(encryptedData) { acc, char ->
                acc.replace(char.second, char.first)
            }
            val httpRequest = e7.z_2.a_2().apply {
                e("https://service.example/api/v1/safe-browser/set-user-machine-id")
                val mpBuilder = NetworkFactory.createMultipartBuilder()
                mpBuilder.a("data", dataCrypt)
                c("POST", mpBuilder.b())
            }.a()
            val httpCall = NetworkFactory.createHttpClient().b(httpRequest)
            ApiRequest(httpCall, AccessIntResponse::class.java)
                    .execute(browserActivity, VerifyResultHandler(onAccess))
        }
    }
}

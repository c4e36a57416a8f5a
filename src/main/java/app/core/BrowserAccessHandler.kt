/*
 * Decodes the session's contentUrl into a URL and, if access was granted, loads it in the
 * activity's WebView and marks the state as loading; otherwise it shows an error.
 */
package app.core

import android.util.Base64
import com.google.gson.JsonParser
import com.test.exoplayer2.BrowserActivity

class BrowserAccessHandler(
        private val urlData: Base64VideoData,
        private val browserActivity: BrowserActivity
) : (Boolean) -> Unit {

    override fun invoke(booleanValue: Boolean) {
        // Undoes AccessCheckHandler's substitutions by replacing first with second, before Base64
        // decoding.
        val inputStr =
                BrowserActivity.keyPairs.fold(urlData.contentUrl) { acc, char ->
                    acc.replace(char.first, char.second)
                }
        val encodeValue = Base64.decode(inputStr, Base64.DEFAULT)
        val decodeValue = encodeValue.decodeToString().trim()
        // The decoded text must be a JSON string; asString throws otherwise, and this runs even
        // when access is denied.
        val url = JsonParser().parse(decodeValue).asString
        if (!booleanValue) {
            BrowserActivity.showError(browserActivity, "دسترسی لازم برای مشاهده این صفحه را ندارید.")
        } else {
            browserActivity.webView.loadUrl(url)
            browserActivity.setState(BrowserActivity.LoadState.Loading)
        }
    }
}

/*
 * Turns an access response into a Boolean: true only when hasAccess is 1; a null response or data
 * gives false.
 */
package app.core

import okhttp3.Response

class VerifyResultHandler(private val callback: (Boolean) -> Unit) :
        (Response, AccessIntResponse?) -> Unit {

    override fun invoke(okhttp: Response, response: AccessIntResponse?) {
        val allowed = (response?.data?.hasAccess == 1)
        callback(allowed)
    }
}

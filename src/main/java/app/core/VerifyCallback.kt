/*
 * Turns a verification response into a Boolean: true only when isVerified is 1; a null response or
 * data gives false.
 */
package app.core

import okhttp3.Response

class VerifyCallback(private val callback: (Boolean) -> Unit) :
        (Response, VerificationResponse?) -> Unit {

    override fun invoke(okhttp: Response, response: VerificationResponse?) {
        val verified = (response?.data?.isVerified == 1)
        callback(verified)
    }
}

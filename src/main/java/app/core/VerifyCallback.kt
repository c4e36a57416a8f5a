package app.core

import e7.c0_2

class VerifyCallback(private val callback: (Boolean) -> Unit) :
        (c0_2, VerificationResponse?) -> Unit {

    override fun invoke(okhttp: c0_2, response: VerificationResponse?) {
        val verified = (response?.data?.isVerified == 1)
        callback(verified)
    }
}

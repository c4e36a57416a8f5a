package app.core

import e7.c0_2

class VerifyResultHandler(private val callback: (Boolean) -> Unit) :
        (c0_2, AccessIntResponse?) -> Unit {

    override fun invoke(okhttp: c0_2, response: AccessIntResponse?) {
        val allowed = (response?.data?.hasAccess == 1)
        callback(allowed)
    }
}

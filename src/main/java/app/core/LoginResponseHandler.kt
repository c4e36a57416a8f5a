package app.core

import android.view.View
import com.test.exoplayer2.LoginActivity
import okhttp3.Response

class LoginResponseHandler(
    private val activity: LoginActivity
) : (Response, ObjectResponse?) -> Unit {
    override fun invoke(okHttp: Response, parsed: ObjectResponse?) {
        // A body that did not parse reads as a reply without a message.
        val json = parsed ?: ObjectResponse()
        if (!okHttp.isSuccessful) {
            activity.tvEditPhoneError.text = json!!.message
            activity.tvEditPhoneError.visibility = View.VISIBLE
        } else {
            json.message?.let { showToast(activity, it) }
            // رفتن به مرحله‌ی دوم
            activity.showStep(2)
        }
    }
}

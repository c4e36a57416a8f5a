package app.core

import android.view.View
import com.test.exoplayer2.LoginActivity
import okhttp3.Response

class LoginResponseHandler(
    private val activity: LoginActivity
) : (Response, ObjectResponse?) -> Unit {
    override fun invoke(okHttp: Response, json: ObjectResponse?) {
        // Both branches assume a parsed body; a null json throws NullPointerException here.
        if (!okHttp.isSuccessful) {
            activity.tvEditPhoneError.text = json!!.message
            activity.tvEditPhoneError.visibility = View.VISIBLE
        } else {
            showToast(activity, json!!.message!!)
            // رفتن به مرحله‌ی دوم
            activity.showStep(2)
        }
    }
}

package app.core

import android.view.View
import com.test.exoplayer2.LoginActivity

class LoginResponseHandler(
    private val activity: LoginActivity
) : (e7.c0_2, ObjectResponse?) -> Unit {
    override fun invoke(okHttp: e7.c0_2, json: ObjectResponse?) {
        // Both branches assume a parsed body; a null json throws NullPointerException here.
        if (!okHttp.e()) {
            activity.tvEditPhoneError.text = json!!.message
            activity.tvEditPhoneError.visibility = View.VISIBLE
        } else {
            showToast(activity, json!!.message!!)
            // رفتن به مرحله‌ی دوم
            activity.showStep(2)
        }
    }
}

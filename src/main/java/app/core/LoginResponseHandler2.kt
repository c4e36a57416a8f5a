package app.core

import android.os.Handler
import android.os.Looper
import com.test.exoplayer2.LoginActivity
import e7.c0_2
import e7.e_2

class LoginResponseHandler2(private val activity: LoginActivity) : (e_2, c0_2, String) -> Unit {

    override fun invoke(call: e_2, okhttpRes: c0_2, s: String) {
        Handler(Looper.getMainLooper())
                .post { activity.handleLoginResponse(okhttpRes, s) }
    }
}

/*
 * Posts a finished login response and its body text from whatever thread invokes it onto the main
 * thread, where handleLoginResponse runs.
 */
package app.core

import android.os.Handler
import android.os.Looper
import com.test.exoplayer2.LoginActivity
import okhttp3.Call
import okhttp3.Response

class LoginResponseHandler2(private val activity: LoginActivity) : (Call, Response, String?) -> Unit {

    override fun invoke(call: Call, okhttpRes: Response, s: String?) {
        Handler(Looper.getMainLooper())
                .post { activity.handleLoginResponse(okhttpRes, s) }
    }
}

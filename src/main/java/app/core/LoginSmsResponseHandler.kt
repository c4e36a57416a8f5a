package app.core

import android.view.View
import com.test.exoplayer2.LoginActivity
import io.sentry.Sentry
import io.sentry.SentryLevel
import okhttp3.Response

class LoginSmsResponseHandler(
    private val activity: LoginActivity,
    private val defaultMessage: String?
) : (Response, UserResponse?) -> Unit {
    override fun invoke(okHttpResponse: Response, json: UserResponse?) {
        when {
            // Checked before e(), so any 4xx shows the server message regardless of success state;
            // json may be null here and the text is then cleared.
            okHttpResponse.code() in 400..499 -> {
                // نمایش خطاهای 4XX
                activity.tvLoginError.text = json?.message
                activity.tvLoginError.visibility = View.VISIBLE
            }
            // Success path requires json and json.data to be non-null, otherwise
            // NullPointerException.
            okHttpResponse.isSuccessful -> {
                // ذخیره اطلاعات کاربر
                UserPrefs.userId = json!!.data!!.userId
                UserPrefs.userToken = json.data!!.userToken
                val status = json.status

                // Any status other than this string is treated as a completed login.
                if (status == "confirm-sms-send") {
                    // کد تایید پیامکی ارسال شده است
                    UserPrefs.phone = json.data!!.userPhone

                    // ابتدا دکمه‌ی ویرایش شماره مخفی می‌شود
                    activity.btShowEditPhone.visibility = View.GONE
                    // اگر لینک ویرایش شماره دارد، دکمه را نمایش داده و کلیک آن را تنظیم می‌کند
                    if (json.data?.editPhoneLink != null) {
                        activity.btShowEditPhone.visibility = View.VISIBLE
                        // The second argument selects the action of the shared click listener.
                        activity.btShowEditPhone.setOnClickListener(LoginClickListener(activity, 7))
                    }
                    // رفتن به مرحله‌ی سوم
                    activity.showStep(3)
                } else {
                    // ذخیره‌ی شماره‌ی کاربر یا مقدار پیش‌فرض
                    UserPrefs.phone = json.data!!.userPhone ?: defaultMessage
                    // رفتن به مرحله‌ی اول
                    activity.showStep(1)
                    // Called after showStep(1) so the screen is reset before the success callback
                    // runs.
                    activity.checkDeviceIntegrity()
                }
            }
            else -> {
                // ارور غیر منتظره (5XX و مانند آن)
                Sentry.captureMessage("error-response: $json", SentryLevel.ERROR)
                showToast(
                    activity,
                    "\u0628\u0627 \u0639\u0631\u0636 \u067e\u0648\u0632\u0634 \u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a\u060c \u06a9\u0627\u0631\u0634\u0646\u0627\u0633\u0627\u0646 \u0645\u0627 \u0628\u0632\u0648\u062f\u06cc \u0627\u06cc\u0646 \u062e\u0637\u0627 \u0631\u0627 \u0628\u0631\u0637\u0631\u0641 \u0645\u06cc\u06a9\u0646\u0646\u062f."
                )
            }
        }
    }
}

/*
 * After an update check, either shows an update dialog or continues by calling onRetry.
 */
package app.core

import androidx.appcompat.app.AlertDialog
import com.test.exoplayer2.LoginActivity
import okhttp3.Response
import ir.liveamooz.R

class LoginResultHandler(private val activity: LoginActivity, private val onRetry: () -> Unit) :
        (Response, AppUpdateResponse?) -> Unit {

    override fun invoke(okhttp: Response, response: AppUpdateResponse?) {
        val version = response?.data?.version?.replace(".", "")?.toInt()

        // Only values above 1007 show the dialog; a missing response, data or version goes
        // straight to onRetry.
        if (version != null && version > 1007) {
            response!!.let { res ->
                val builder =
                        AlertDialog.Builder(activity, R.style.AlertDialogRTL).setMessage(res.message).setCancelable(false)

                builder.setPositiveButton(
                        "بروزرسانی",
                        ApiDialogClickListener(activity, res)
                )

                // For a forced update the negative button gets the activity; otherwise it gets
                // onRetry.
                if (res.data?.updateForce == true) {
                    builder.setNegativeButton("خروج", DialogClickHandler(activity))
                } else {
                    builder.setNegativeButton("بعدا یادآوری کن", DialogClickHandler(onRetry))
                }

                showDialog(builder.create())
            }
        } else {
            onRetry()
        }
    }
}

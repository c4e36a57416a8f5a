package app.core

import android.content.Context
import java.io.IOException

/**
 * Posted to the main thread when a request fails with an I/O error: the request's views come back,
 * the user is told, and the error handler gets the exception.
 */
class RequestFailureNotifier(
    private val request: ApiRequest<*>,
    private val context: Context,
    private val errorHandler: Function1<Exception, Unit?>?,
    private val e: IOException
) : Runnable {
    override fun run() {
        // Views come back first, so the screen is usable again whether or not the toast shows or
        // the handler runs.
        ApiRequest.restoreViews(request)
        if (request.showNoInternetToast) showToast(context, "خطا در ارتباط با سرور، لطفا مجددا تلاش کنید.")
        errorHandler?.invoke(e)
    }
}

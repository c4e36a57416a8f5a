package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import com.test.exoplayer2.App
import io.sentry.Sentry
import io.sentry.SentryLevel
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.ArrayList

/**
 * Wraps one HTTP call; the optional text view and views are disabled while it runs and restored
 * when it answers.
 */
class ApiRequest<T> internal constructor(
    private val call: e7.e_2,
    private val responseClass: Class<T>
) {
    private var textView: TextView? = null
    private var originalText: String? = null
    private var views: Array<View?> = arrayOfNulls<View>(0)
    private var showNoInternetToast = true

    fun setTextView(textView: TextView?): ApiRequest<T> {
        this.textView = textView
        return this
    }

    /**
     * Null views are dropped so later enabling and disabling can skip checks.
     */
    fun setViews(vararg views: View?): ApiRequest<T> {
        val list = ArrayList<View?>()
        views.filterNotNullTo(list)
        this.views = (list.toTypedArray<View?>() as Array<View?>)
        return this
    }

    fun execute(context: Context, callback: Function2<e7.c0_2?, T, Unit>) {
        executeWithErrorHandler(context, callback, null)
    }

    fun executeWithErrorHandler(
        context: Context,
        callback: Function2<e7.c0_2?, T, Unit>,
        errorHandler: Function1<Exception?, Unit?>?
    ) {
        this.enqueueRequest(context, object : Function3<e7.e_2, e7.c0_2, String?, Unit> {
            override fun invoke(call: e7.e_2, response: e7.c0_2, rawResponseBody: String?) {
                // Stays null when parsing fails, and the callback then still receives null cast to
                // T.
                var mapped: T? = null
                val log : String = """
            url: ${call.z().a}
            start-body ${HttpUtils.fetchBodyString(call.z())} end-body
            rawResponseBody: ${response.g}-$rawResponseBody
           """.trimIndent()
                // Gson Deserialization
                try {
                    val data_ = App.createGson().fromJson<T>(rawResponseBody, responseClass)
                    mapped = data_
                    Log.d("Kall", log)
                } catch (e: Exception) {
                    Log.e("Kall", log)
                    e.printStackTrace()
                    Sentry.captureException(e, log);
                    Sentry.captureMessage(
                        log,
                        SentryLevel.ERROR
                    );
                    // A parse failure notifies on the main thread, yet the callback below still
                    // runs with null data.
                    Handler(Looper.getMainLooper()).post(ParseFailureNotifier(
                        this@ApiRequest,
                        context
                    ))
                }

                // Callbacks run on the main thread because the network answer arrives on a
                // background thread.
                Handler(Looper.getMainLooper()).post {
                    callback.invoke(response, mapped as T)
                }
            }
        }, errorHandler)
    }

    fun enqueueRequest(
        context: Context,
        callback: Function3<e7.e_2, e7.c0_2, String?, Unit?>,
        errorHandler: Function1<Exception?, Unit?>?
    ) {
            // Without a network, no view is disabled and the error handler receives an exception
            // at once.
            if (!isNetworkAvailable(context)) {
                if (showNoInternetToast) {
                    context.showToast("لطفا ابتدا به اینترنت متصل شوید.")
                }
                errorHandler?.invoke(j1.i_2(1))
                return
            }
            for (view in views) {
                view?.isEnabled = false
            }
            if (textView != null) {
                // The current label is kept so restoreViews can put it back after the reply.
                originalText = textView!!.text.toString()
                textView!!.text = "درحال ارسال ..."
            }
            call.e(object : e7.f_2 {
                val requestLog: String = """
            url: ${this@ApiRequest.call.z().a}
            start-body ${HttpUtils.fetchBodyString(this@ApiRequest.call.z())} end-body
           """
                        .trimIndent()

                override fun a(call: e7.e_2, response: e7.c0_2) {
                    var data : String? = null
                    val body: e7.e0_2? = response.k
                    if (body != null) {
                        // Reads the body as text, using the content type's charset unless a byte order mark says otherwise
                        data = body.s().use { source ->
                            var charset: Charset = StandardCharsets.UTF_8
                            val contentType: e7.u_2? = body.e()
                            if (contentType != null) {
                                try {
                                    val charsetName = contentType.c
                                    if (charsetName != null) {
                                        charset = Charset.forName(charsetName)
                                    }
                                } catch (e: IllegalArgumentException) {
                                }
                            }
                            // A byte order mark at the start overrides the header charset; -1
                            // means none was found.
                            when (source.D(f7.e_2.e)) {
                                -1 -> {}
                                0 -> charset = StandardCharsets.UTF_8
                                1 -> charset = StandardCharsets.UTF_16BE
                                2 -> charset = StandardCharsets.UTF_16LE
                                3 -> charset = f7.e_2.f
                                4 -> charset = f7.e_2.g
                                else -> throw AssertionError()
                            }
                            source.G(charset)
                        }
                    }
                    // Every reply body is sent to Sentry together with the request URL and body.
                    Sentry.captureMessage("$requestLog \n $data")
                    Handler(Looper.getMainLooper()).post {
                        restoreViews(this@ApiRequest)
                    }
                    // Runs on the network thread, before the posted view restore has necessarily
                    // happened.
                    callback.invoke(call, response, data)
                }

                override fun b(call: e7.e_2, e: IOException) {
                    e.printStackTrace()
                    Sentry.captureException(e)
                    Sentry.captureMessage(
                        requestLog,
                        SentryLevel.ERROR
                    )
                    // For an I/O failure, views are not restored here; the posted notifier handles
                    // the UI and the error handler.
                    Handler(Looper.getMainLooper()).post(
                        RequestFailureNotifier(
                            this@ApiRequest,
                            context,
                            errorHandler,
                            e
                        )
                    )
                }
            })
        }

    companion object {
        @JvmStatic
        fun restoreViews(request: ApiRequest<*>) {
            for (view in request.views) {
                view?.isEnabled = true
            }
            if (request.textView != null) {
                request.textView!!.text = request.originalText
            }
        }
    }
}

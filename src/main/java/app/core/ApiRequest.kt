/*
 * Wraps one OkHttp call. It checks connectivity, locks the given views while the request runs,
 * reads the reply body as text and hands it on. enqueueRequest does the network work and passes
 * the raw text to a three-argument callback on OkHttp's thread. executeWithErrorHandler builds on
 * it: it parses that text with Gson into responseClass and posts the result to the main thread.
 * Views and the label are changed before enqueue and put back by restoreViews, and each request
 * and response is also reported to Sentry.
 */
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
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.ByteString
import okio.Options

/**
 * OkHttp lets a Call be enqueued only once, so each instance serves a single request; the setters
 * return this so they can be chained before execute.
 */
class ApiRequest<T> internal constructor(
    private val call: Call,
    private val responseClass: Class<T>
) {
    /**
     * Label whose text is swapped for a progress message during the request; its earlier text is
     * kept in originalText until restoreViews puts it back.
     */
    @JvmField var textView: TextView? = null
    private var originalText: String? = null
    /**
     * Views to disable while the request is in flight; setViews stores them with nulls removed.
     */
    private var views: Array<View?> = arrayOfNulls<View>(0)
    /**
     * When true, a missing connection also shows a toast; errorHandler is called either way.
     */
    @JvmField var showNoInternetToast = true

    fun setTextView(textView: TextView?): ApiRequest<T> {
        this.textView = textView
        return this
    }

    fun setViews(vararg views: View?): ApiRequest<T> {
        val list = ArrayList<View?>()
        views.filterNotNullTo(list)
        this.views = (list.toTypedArray<View?>() as Array<View?>)
        return this
    }

    fun execute(context: Context, callback: Function2<Response, T, Unit>) {
        executeWithErrorHandler(context, callback, null)
    }

    fun executeWithErrorHandler(
        context: Context,
        callback: Function2<Response, T, Unit>,
        errorHandler: Function1<Exception, Unit?>?
    ) {
        // This callback runs on OkHttp's worker thread, so Gson parsing happens off the main
        // thread.
        this.enqueueRequest(context, object : Function3<Call, Response, String?, Unit> {
            override fun invoke(call: Call, response: Response, rawResponseBody: String?) {
                var mapped: T? = null
                val log : String = """
            url: ${call.request().url()}
            start-body ${HttpUtils.fetchBodyString(call.request())} end-body
            rawResponseBody: ${response.code()}-$rawResponseBody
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
                    // On a parse failure a DeferredAction for this request is posted to the main
                    // thread, and the callback below still runs.
                    Handler(Looper.getMainLooper()).post(DeferredAction(
                        this@ApiRequest,
                        context
                    ))
                }

                // Posted to the main thread whether or not parsing worked, so callback gets null
                // when the body was null or could not be parsed.
                Handler(Looper.getMainLooper()).post {
                    callback.invoke(response, mapped as T)
                }
            }
        }, errorHandler)
    }

    fun enqueueRequest(
        context: Context,
        callback: Function3<Call, Response, String?, Unit?>,
        errorHandler: Function1<Exception, Unit?>?
    ) {
            // Without a connection the call is never enqueued and the views stay untouched;
            // errorHandler runs at once on the caller's thread, unlike the posted failure path.
            if (!isNetworkAvailable(context)) {
                if (showNoInternetToast) {
                    context.showToast("لطفا ابتدا به اینترنت متصل شوید.")
                }
                errorHandler?.invoke(IOException("No network connection"))
                return
            }
            // Views and the label are changed on the caller's thread, and Android requires view
            // changes on the main thread, so enqueueRequest must be called from there.
            for (view in views) {
                view?.isEnabled = false
            }
            if (textView != null) {
                originalText = textView!!.text.toString()
                textView!!.text = "درحال ارسال ..."
            }
            call.enqueue(object : Callback {
                // Built when this callback object is created, that is at enqueue time, and reused
                // by both outcomes.
                val requestLog: String = """
            url: ${this@ApiRequest.call.request().url()}
            start-body ${HttpUtils.fetchBodyString(this@ApiRequest.call.request())} end-body
           """
                        .trimIndent()

                override fun onResponse(call: Call, response: Response) {
                    var data : String? = null
                    // A null body leaves data null, and that null is what callback receives.
                    val body: ResponseBody? = response.body()
                    if (body != null) {
                        // Reads the body as text, using the content type's charset unless a byte order mark says otherwise
                        data = body.source().use { source ->
                            var charset: Charset = StandardCharsets.UTF_8
                            val contentType: MediaType? = body.contentType()
                            if (contentType != null) {
                                // An unknown or unsupported charset name makes Charset.forName
                                // throw an IllegalArgumentException subtype; it is ignored and
                                // UTF-8 stays.
                                try {
                                    val charsetName = contentType.charset()?.name()
                                    if (charsetName != null) {
                                        charset = Charset.forName(charsetName)
                                    }
                                } catch (e: IllegalArgumentException) {
                                }
                            }
                            // select consumes a matching byte order mark and returns its index in
                            // UNICODE_BOMS, or -1 when there is none; a mark overrides the content
                            // type, so a body opening with the third option is read as UTF-16LE
                            // even if the header names UTF-8.
                            when (source.select(UNICODE_BOMS)) {
                                -1 -> {}
                                0 -> charset = StandardCharsets.UTF_8
                                1 -> charset = StandardCharsets.UTF_16BE
                                2 -> charset = StandardCharsets.UTF_16LE
                                3 -> charset = Charset.forName("UTF-32BE")
                                4 -> charset = Charset.forName("UTF-32LE")
                                else -> throw AssertionError()
                            }
                            // use closes the source after reading, so the body cannot be read a
                            // second time.
                            source.readString(charset)
                        }
                    }
                    // onResponse fires for every HTTP status, error codes included, so each reply
                    // goes to Sentry and callers must check response.code() themselves.
                    Sentry.captureMessage("$requestLog \n $data")
                    // Restoring is posted to the main thread, while callback itself runs right
                    // away on OkHttp's thread.
                    Handler(Looper.getMainLooper()).post {
                        restoreViews(this@ApiRequest)
                    }
                    callback.invoke(call, response, data)
                }

                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    Sentry.captureException(e)
                    Sentry.captureMessage(
                        requestLog,
                        SentryLevel.ERROR
                    )
                    // Failure handling is handed to RequestFailureNotifier on the main thread,
                    // together with the exception and errorHandler.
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
        /** The byte order marks that [enqueueRequest] looks for, in the order of its `when`. */
        private val UNICODE_BOMS = Options.of(
            ByteString.decodeHex("efbbbf"), ByteString.decodeHex("feff"), ByteString.decodeHex("fffe"),
            ByteString.decodeHex("0000feff"), ByteString.decodeHex("fffe0000"))

        /**
         * Re-enables the stored views and puts back the label's saved text; it touches views, so
         * it must run on the main thread.
         */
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

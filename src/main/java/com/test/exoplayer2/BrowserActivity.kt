/*
 * Hosts a web view on a capture-protected screen and sends a signed link to a server for checking.
 * onCreate decodes the base64 JSON carried by the intent's url extra into Base64VideoData. It
 * posts the payload's content URL, hash and signature, with the user id and a fixed public key, as
 * a multipart POST, and hands the reply to AccessCheckHandler through VerifyCallback. Page events
 * from the web view drive setState, which keeps one of the web view, message panel and progress
 * bar visible. After each finished page, the stored phone number fills two watermark labels.
 */
package com.test.exoplayer2

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.core.AccessCheckHandler
import app.core.ApiRequest
import app.core.Base64VideoData
import app.core.NetworkFactory
import app.core.UserPrefs
import app.core.VerificationResponse
import app.core.VerifyCallback
import okhttp3.Request
import im.delight.android.webview.AdvancedWebView
import ir.liveamooz.R
import java.lang.ref.WeakReference
import androidx.appcompat.app.AppCompatActivity
import kotlin.Pair as KeyValue

class BrowserActivity : AppCompatActivity() {

  companion object {
    @JvmField
    val keyPairs = arrayOf(
        KeyValue("FeB2", "/"),
        KeyValue("rEgYQ", "3"),
        KeyValue("uwtI", "9"),
        KeyValue("RteA", "X"),
        KeyValue("OytW", "o"),
        KeyValue("LkFT", "G")
    )


    /**
     * Puts the given activity in the Error state, which hides the web view and spinner, and shows
     * s as the panel's message.
     */
    @JvmStatic
    fun showError(activity: BrowserActivity, s: String) {
      activity.setState(LoadState.Error)
      activity.tvErrorMessage.text = s
    }
  }

  lateinit var webView: AdvancedWebView
  lateinit var lMessage: LinearLayout
  lateinit var tvErrorMessage: TextView
  lateinit var btBack: Button
  lateinit var pbLoading: ProgressBar

  lateinit var tvWatermarkLeft: TextView
  lateinit var tvWatermarkRight: TextView

  val TAG = "BrowserActivity"
  /**
   * Starts as Loading; setState(null) re-applies whatever value this holds without changing it.
   */
  @JvmField var state: LoadState = LoadState.Loading


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Disable screen capture
    window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )
    setContentView(R.layout.activity_browser)
    webView = findViewById(R.id.webView)
    lMessage = findViewById(R.id.lMessage)
    tvErrorMessage = findViewById(R.id.tvErrorMessage)
    btBack = findViewById(R.id.btBack)
    pbLoading = findViewById(R.id.pbLoading)
    tvWatermarkLeft = findViewById(R.id.tvWatermarkLeft)
    tvWatermarkRight = findViewById(R.id.tvWatermarkRight)
    btBack.setOnClickListener { finish() }


    // Attach the activity and the page listener to the web view
    webView.e = WeakReference(this);
    webView.f = object : AdvancedWebView.Listener {
      override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        Log.d(TAG, "onPageError(errorCode:$errorCode, description:$description, failingUrl:$failingUrl)")
        // A load error shows only a fixed message on screen; the code, description and failing URL
        // go to the log alone.
        showError(this@BrowserActivity, "خطا، لطفا مجددا تلاش نمایید")
      }

      override fun onPageStarted(url: String?, favicon: Bitmap?) {
        Log.d(TAG, "onPageStarted(url:$url)")
        // Each page start hides the web view again until onPageFinished switches it to Loaded.
        setState(LoadState.Loading)
      }

      override fun onExternalPageRequest(url: String?) {
        Log.d(TAG, "onExternalPageRequest($url)")
      }

      override fun onPageFinished(url: String?) {
        Log.d(TAG, "onPageFinished(url:$url)")
        setState(LoadState.Loaded)
        // Both labels get the same phone number, reset on every finished page, before
        // positionWatermarks places them over the content.
        val prefs = UserPrefs
        tvWatermarkLeft.text = prefs.phone
        tvWatermarkRight.text = prefs.phone
        MainActivity.WatermarkHelper.positionWatermarks(
            this@BrowserActivity,
            tvWatermarkLeft,
            tvWatermarkRight
        )
      }

      override fun onDownloadRequested(
          url: String?,
          suggestedFilename: String?,
          mimeType: String?,
          contentLength: Long,
          contentDisposition: String?,
          userAgent: String?
      ) {
        Log.d(
            TAG,
            "onDownloadRequested($url, $suggestedFilename, $mimeType, $contentLength, $contentDisposition, $userAgent)"
        )
      }
    }

    webView.l = 51426
    val link = intent.getStringExtra("url")
    // With no url extra nothing is decoded or sent, and the screen goes straight to the error
    // panel.
    if (link == null) {
      setState(LoadState.Error)
      tvErrorMessage.text = "امکان نمایش این صفحه وجود ندارد."
    } else {
      // The link carries base64-encoded JSON after the scheme prefix
      val base64 = link.substringAfter("safebrowser://")
      val bytes = Base64.decode(base64, Base64.DEFAULT)
      // trim drops surrounding whitespace or newlines before parsing, and the lenient Gson from
      // createGson accepts loosely formed JSON.
      val json = bytes.decodeToString().trim()
      val data = App.createGson()
        .fromJson(json, Base64VideoData::class.java)
      // Converted to text because multipart form parts carry string values.
      val userId = UserPrefs.userId.toString()
      val handler = AccessCheckHandler(this, data)

      val contentUrl = data.contentUrl
      val hash = data.hash
      val signature = data.digitalSignature

      val builder = Request.Builder()
      builder.url("https://service.example/api/v1/verify-signature")

      // Each part added below is one string field of a single multipart body. contentUrl, hash and
      // signature come straight from the decoded payload, while the public key is fixed.
      var bodyBuilder = NetworkFactory.createMultipartBuilder()

      bodyBuilder.addFormDataPart("user_id", userId)
      bodyBuilder.addFormDataPart("content_url", contentUrl)
      bodyBuilder.addFormDataPart("hash", hash)
      bodyBuilder.addFormDataPart(
          "publicKey",
          "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDfUHZBtU/WylXYrv0pW13DixOYDXy9slnD0cQKQQqRJgFJU8fnsRPWjD6W81/5oNBeZAwRq3pF5VDIvi58paT3D5FEV9QPZoifSZKO7oNkGgPo3Dt38/+jsZ1PV3S6BCJdHU/9ni+pLQciHW7LTLqp40S2mcJgKeItf9g4xTDczwIDAQAB"
      )
      bodyBuilder.addFormDataPart("signature", signature)

      // OkHttp's Request.Builder requires a body for POST, so the built multipart body is attached
      // here.
      builder.method("POST", bodyBuilder.build())

      val httpClient = NetworkFactory.createHttpClient()
      val call = httpClient.newCall(builder.build())
      val req = ApiRequest(call, VerificationResponse::class.java)
      // ApiRequest is given VerificationResponse as the reply type, and the callback wraps the
      // handler built from this activity and the decoded data.
      req.execute(this, VerifyCallback(handler))

    }

  }

  /**
   * Each step before destroy is wrapped so that a missing parent or another exception cannot stop
   * destroy and super.onDestroy from running.
   */
  override fun onDestroy() {
    try {
      (webView.parent as ViewGroup).removeView(webView)
    } catch (e: Exception) {
    }
    try {
      webView.removeAllViews()
    } catch (e: Exception) {
    }

    webView.destroy()
    super.onDestroy()
  }


  /**
   * The web view pauses before the activity does and resumes after it.
   */
  override fun onPause() {
    webView.onPause()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    webView.onResume()
  }

  enum class LoadState {
    Error,
    Loading,
    Loaded
  }

  /**
   * Stores newState unless it is null, then applies the current state so that one view is visible.
   * For example, Loading shows only pbLoading and hides the web view and lMessage.
   */
  fun setState(newState: LoadState?) {
    if (newState != null) {
      state = newState
    }

    when (state) {
      LoadState.Error -> {
        webView.setVisibility(GONE)
        lMessage.setVisibility(VISIBLE)
        pbLoading.setVisibility(GONE)
      }
      LoadState.Loading -> {
        webView.setVisibility(GONE)
        lMessage.setVisibility(GONE)
        pbLoading.setVisibility(VISIBLE)
      }
      LoadState.Loaded -> {
        webView.setVisibility(VISIBLE)
        lMessage.setVisibility(GONE)
        pbLoading.setVisibility(GONE)
      }
    }
  }

}

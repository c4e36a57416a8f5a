/*
 * Drives a login screen that moves through four steps: splash, login, confirmation code and phone
 * edit. On first launch it builds and stores a device id, tags error reports with it, binds the
 * views and wires each button to a shared click-listener class told apart by an integer code.
 * While the screen is at step 1 with a network, each resume runs checkDeviceIntegrity, a chain of
 * emulator and root checks that stops at the first hit. If nothing is found, it sends a GET over a
 * TLS-configured client and hands its result handler a callback that posts the device-id check.
 * showStep swaps the visible layout by loginStep, and handleLoginResponse restarts the splash
 * check once a code is confirmed.
 */
package com.test.exoplayer2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.core.AppUpdateResponse
import app.core.AnyResponse
import app.core.ApiRequest
import app.core.ContinueOnDismissListener
import app.core.HistoryLaunchHandler
import app.core.LoginClickListener
import app.core.LoginErrorHandler
import app.core.LoginResultHandler
import app.core.NetworkFactory
import app.core.NoOpDialogClickListener
import app.core.RequestFactory
import app.core.TextUtils
import core.TlsSocketFactory
import app.core.UserAccessResponse
import app.core.UserPrefs
import app.core.isNetworkAvailable
import app.core.showToast
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.scottyab.rootbeer.RootBeerNative
import com.scottyab.rootbeer.Const
import com.scottyab.rootbeer.RootBeer
import com.scottyab.rootbeer.util.QLog
import com.snail.antifake.jni.EmulatorDetectUtil
import io.sentry.Sentry
import ir.liveamooz.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.NoSuchElementException
import java.util.Scanner
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class LoginActivity : AppCompatActivity() {
  /**
   * Starts at 1, so the first onResume runs the integrity check. showStep overwrites it for any
   * argument except DEFAULT_MODE.
   */
  var loginStep = 1
  lateinit var tvTitle: TextView
  lateinit var lSplash: LinearLayout
  lateinit var pbSplash: ProgressBar
  lateinit var btRetry: Button
  lateinit var lLogin: LinearLayout
  lateinit var etEmailOrPhone: EditText
  lateinit var etPassword: EditText
  lateinit var tvAcceptRule: TextView
  lateinit var cbAcceptRules: CheckBox
  lateinit var tvLoginError: TextView
  lateinit var btLogin: Button
  lateinit var lConfirmation: LinearLayout
  lateinit var etConfirmCode: EditText
  lateinit var tvConfirmationMessage: TextView
  lateinit var tvConfirmationError: TextView
  lateinit var btConfirmation: Button
  lateinit var btBack: Button
  lateinit var btShowEditPhone: Button
  lateinit var lEditPhone: LinearLayout
  lateinit var etNewPhone: EditText
  lateinit var tvEditPhoneError: TextView
  lateinit var btEditPhoneBack: Button
  lateinit var btEditPhone: Button

  /**
   * showAlertDialog matches these strings to choose a title and an icon. STATUS_INFO, and any
   * unknown string, falls to the info defaults.
   */
  val STATUS_SUCCESS = "success"
  val STATUS_INFO = "info"
  val STATUS_WARNING = "warning"
  val STATUS_ERROR = "error"

  public override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setContentView(R.layout.activity_login)

    // The id is built only when none is stored, so a stored id is reused on later launches instead
    // of being rebuilt.
    if (UserPrefs.deviceId == null) {
      // device id: ANDROID_ID followed by values derived from the build properties
      var serial = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) + "-"
      // Twelve values, in this fixed order, are joined with no separator after the dash. Changing
      // their order or members changes only ids built after the change, since stored ids are never
      // rebuilt.
      serial += arrayOf(
          TextUtils.lengthModulo(Build.BOARD, 10),
          TextUtils.lengthModulo(Build.BRAND, 10),
          TextUtils.lengthModulo(Build.DEVICE, 10),
          TextUtils.lengthModulo(Build.DISPLAY, 10),
          TextUtils.lengthModulo(Build.HOST, 10),
          TextUtils.lengthModulo(Build.ID, 10),
          TextUtils.lengthModulo(Build.MANUFACTURER, 10),
          TextUtils.lengthModulo(Build.MODEL, 10),
          TextUtils.lengthModulo(Build.PRODUCT, 10),
          TextUtils.lengthModulo(Build.TAGS, 10),
          TextUtils.lengthModulo(Build.TYPE, 10),
          TextUtils.lengthModulo(Build.USER, 10))
          .joinToString("")
      UserPrefs.deviceId = serial
    }

    // The elvis supplies an empty string so setTag never receives null.
    Sentry.setTag("deviceId", UserPrefs.deviceId ?: "")
    Sentry.setTag("SDK_INT", Build.VERSION.SDK_INT.toString())

    tvTitle = findViewById(R.id.tvTitle)
    lSplash = findViewById(R.id.lSplash)
    pbSplash = findViewById(R.id.pbSplash)
    btRetry = findViewById(R.id.btRetry)

    lLogin = findViewById(R.id.lLogin)
    etEmailOrPhone = findViewById(R.id.etEmailOrPhone)
    etPassword = findViewById(R.id.etPassword)
    tvAcceptRule = findViewById(R.id.tvAcceptRules)
    cbAcceptRules = findViewById(R.id.cbAcceptRules)
    tvLoginError = findViewById(R.id.tvLoginError)
    btLogin = findViewById(R.id.btLogin)

    lConfirmation = findViewById(R.id.lConfirmation)
    etConfirmCode = findViewById(R.id.etConfirmCode)
    tvConfirmationMessage = findViewById(R.id.tvConfirmationMessage)
    tvConfirmationError = findViewById(R.id.tvConfirmationError)
    btConfirmation = findViewById(R.id.btConfirm)
    btBack = findViewById(R.id.btBack)
    btShowEditPhone = findViewById(R.id.btShowEditPhone)

    lEditPhone = findViewById(R.id.lEditPhone)
    etNewPhone = findViewById(R.id.newPhone)
    tvEditPhoneError = findViewById(R.id.tvEditPhoneError)
    btEditPhoneBack = findViewById(R.id.btEditPhoneBack)
    btEditPhone = findViewById(R.id.btEditPhone)

    // DEFAULT_MODE leaves loginStep unchanged, so this renders the current step, which is the
    // splash (1) on a fresh instance.
    showStep(DEFAULT_MODE)

    // All seven listeners share one class and differ by the codes 0 to 6, each of which is used
    // once.
    btRetry.setOnClickListener(LoginClickListener(this, 0))
    btLogin.setOnClickListener(LoginClickListener(this, 4))
    // OR keeps the existing paint flags and adds only the underline.
    tvAcceptRule.paintFlags = tvAcceptRule.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    tvAcceptRule.setOnClickListener(LoginClickListener(this, 1))
    btBack.setOnClickListener(LoginClickListener(this, 2))
    btConfirmation.setOnClickListener(LoginClickListener(this, 6))
    btEditPhoneBack.setOnClickListener(LoginClickListener(this, 3))
    btEditPhone.setOnClickListener(LoginClickListener(this, 5))
  }

  /**
   * A missing data URI gives a null scheme, which is not equal to the string, so the result is
   * false.
   */
  fun isSafeBrowserIntent(): Boolean {
    return intent.data?.scheme == "safebrowser"
  }

  override fun onResume() {
    super.onResume()
    // Only the splash step re-runs the check on resume, so returning to the login, confirmation or
    // phone-edit step leaves that step as it is. With no network, a toast shows and the retry
    // button is made visible instead.
    if (loginStep == 1) {
      if (!isNetworkAvailable(this)) {
        showToast(this, "لطفا به اینترنت متصل شوید.")
        showProgress(false)
      } else {
        checkDeviceIntegrity()
      }
    }
  }

  /**
   * Checks run in a fixed order, and each one is guarded by !showError, so the first hit skips all
   * later checks, including the network calls at the end.
   */
  fun checkDeviceIntegrity() {
    var showError = false

    // check for emulator: Can be detected by C++ JNI wrap
    if (EmulatorDetectUtil.a(this)) {
      showError = true
    }

    // One RootBeer instance serves the management-app, dangerous-app, su and magisk checks.
    val rootChecker = RootBeer(this)

    // known root management apps
    if (!showError) {
      if (rootChecker.detectRootManagementApps())
        showError = true
    }

    // potentially dangerous apps
    if (!showError) {
      if (rootChecker.detectPotentiallyDangerousApps()) {
        showError = true
      }
    }

    // su binary
    if (!showError) {
      if (rootChecker.checkForBinary("su"))
        showError = true
    }

    // getprop
    if (!showError) {
      // Maps each property name to the value that counts as a hit.
      val mapProp = hashMapOf<String, String?>()
      mapProp["ro.debuggable"] = "1"
      mapProp["ro.secure"] = "0"
      // The "\\A" delimiter makes Scanner read the whole stream as one token. Empty output throws
      // NoSuchElementException, which yields null and skips the scan. dropLastWhile removes
      // trailing empty lines.
      val output: List<String>? = try {
        val inputStream = Runtime.getRuntime().exec("getprop").inputStream
        if (inputStream != null)
          Scanner(inputStream).useDelimiter("\\A").next().split("\n").dropLastWhile { it.isEmpty() }
        else
          null
      } catch (e: IOException) {
        e.printStackTrace()
        null
      } catch (e: NoSuchElementException) {
        e.printStackTrace()
        null
      }
      if (output != null) {
        for (line in output) {
          for (key in mapProp.keys) {
            // Example: the line "[ro.secure]: [0]" contains the key "ro.secure" and the text
            // "[0]", so it sets showError.
            if (line.contains(key)) {
              val badValue = "[${mapProp[key]}]"
              if (line.contains(badValue)) {
                QLog.v("$key = $badValue detected!")
                showError = true
              }
            }
          }
        }
      }
    }

    // mount
    if (!showError) {
      // The output is read the same way as the getprop output above.
      val output: List<String>? = try {
        val inputStream = Runtime.getRuntime().exec("mount").inputStream
        if (inputStream != null)
          Scanner(inputStream).useDelimiter("\\A").next().split("\n").dropLastWhile { it.isEmpty() }
        else
          null
      } catch (e: IOException) {
        e.printStackTrace()
        null
      } catch (e: NoSuchElementException) {
        e.printStackTrace()
        null
      }
      if (output != null) {
        for (line in output) {
          // Fields are split on single spaces. Above API 23, a line needs at least 6 fields.
          // Example: "/dev/block/x on /system type ext4 (ro,seclabel)" gives args[2] = "/system"
          // and args[5] = "(ro,seclabel)". Older lines need 4 fields and use indices 1 and 3.
          // Shorter lines are logged and skipped.
          val args = line.split(" ").dropLastWhile { it.isEmpty() }
          if ((Build.VERSION.SDK_INT <= 23 && args.size < 4) || (Build.VERSION.SDK_INT > 23 && args.size < 6)) {
            QLog.e("Error formatting mount line: $line")
            continue
          }

          // Mountpoint is the location where the partition is mounted; mount type is rw or ro
          var mountPoint: String
          var mountType: String
          if (Build.VERSION.SDK_INT > 23) {
            mountPoint = args[2]
            mountType = args[5]
          } else {
            mountPoint = args[1]
            mountType = args[3]
          }

          for (path in Const.pathsThatShouldNotBeWritable) {
            if (mountPoint.equals(path, ignoreCase = true)) {
              if (Build.VERSION.SDK_INT > 23)
                // Strips the parentheses from the newer format, so "(rw,seclabel)" splits into
                // "rw" and "seclabel", and "rw" is a hit.
                mountType = mountType.replace("(", "").replace(")", "")
              for (option in mountType.split(",")) {
                // Mountpoint opens in rw mode
                if (option.equals("rw", ignoreCase = true)) {
                  QLog.v("$path path is mounted with rw permissions! $line")
                  showError = true
                  // break leaves only the option loop. The outer loops keep running, but showError
                  // is already set.
                  break
                }
              }
            }
          }
        }
      }
    }

    // A build whose tags contain "test-keys" counts as a hit.
    if (!showError && Build.TAGS != null && Build.TAGS.contains("test-keys"))
      showError = true

    if (!showError) {
      // A hit means "which su" printed at least one line. Any throwable counts as not found, and
      // the process is destroyed in finally on both paths.
      var binary = "su"
      var process: Process? = null
      val isRooted = try {
        process = Runtime.getRuntime().exec(arrayOf("which", binary))
        BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
      } catch (t: Throwable) {
        false
      } finally {
        process?.destroy()
      }

      if (!isRooted) {
        if (RootBeerNative().wasNativeLibraryLoaded()) {
          binary = "su"
          // Searches the library's su paths plus each PATH entry, normalized to end with one
          // slash, with duplicates removed. Example: PATH "/sbin:/system/bin/" adds "/sbin/" and
          // "/system/bin/", which gives "/sbin/su" and "/system/bin/su".
          val paths = (Const.suPaths + (System.getenv("PATH") ?: "").split(":").filter { it.isNotEmpty() }.map { it.trimEnd('/') + "/" }).distinct()
          val pathsWithPlaceholders = Array(paths.size) { index ->
            "${paths[index]}$binary"
          }
          val rootBeerNative = RootBeerNative()
          try {
            rootBeerNative.setLogDebugMessages(true)
            // A result above zero is a hit. If the native call throws UnsatisfiedLinkError,
            // showError is set to false.
            if (rootBeerNative.checkForRoot(pathsWithPlaceholders) > 0)
              showError = true
          } catch (e: UnsatisfiedLinkError) {
            showError = false
          }
        } else {
          QLog.e("We could not load the native library to test for root")
        }

        // The magisk binary check is reached only when "which su" found nothing and no earlier
        // check hit.
        if (!showError) {
          binary = "magisk"
          if (rootChecker.checkForBinary(binary))
            showError = true
        }
      }
    }

    // On a hit, a toast shows, the retry button is made visible and no request is sent.
    if (showError) {
      showToast(this, "دستگاه شما مجاز به استفاده از این برنامه نمی باشد.")
      showProgress(false)
      return
    }

    showProgress(true)
    // The callback is not run here; it is passed to the result handler below. When run, it posts
    // the platform ("browser" for safebrowser links, otherwise "player"), the device id and the
    // user id, sending the string "null" when there is no user id.
    val callback: () -> Unit = {
      val browserMode = if (isSafeBrowserIntent()) "browser" else "player"
      val req = Request.Builder().url("https://service.example/api/v1/player/check-unique-id")
      val reqBody = NetworkFactory.createMultipartBuilder()
      reqBody.addFormDataPart("platform", browserMode)
      reqBody.addFormDataPart("android_unique_id", UserPrefs.deviceId ?: "")
      val userId = UserPrefs.userId
      val body = RequestFactory.buildRequest(reqBody, "user_id", userId ?: "null", req, "POST")
      val executor = ApiRequest(NetworkFactory.createHttpClient().newCall(body), UserAccessResponse::class.java)
      executor.setViews(btRetry)
      executor.setTextView(btRetry)
      executor.executeWithErrorHandler(
          this@LoginActivity, DeviceCheckResultHandler(this@LoginActivity),
          DeviceCheckErrorHandler(this@LoginActivity))
    }

    // A GET with no request body.
    val request = Request.Builder()
        .url("https://service.example/api/v1/player/update-android-notification")
        .method("GET", null)
        .build()
    val clientBuilder = OkHttpClient().newBuilder()
    // If building the socket factory throws one of the three caught exceptions, the error is
    // reported and the client keeps its default socket factory. The factory is also applied only
    // when a non-null trust manager comes back.
    try {
      val socketFactory = TlsSocketFactory()
      val trustManager = socketFactory.trustManagers[0] as X509TrustManager?
      if (trustManager != null) {
        clientBuilder.sslSocketFactory(socketFactory, trustManager)
      }
    } catch (e: KeyManagementException) {
      Sentry.captureException(e)
      e.printStackTrace()
    } catch (e: NoSuchAlgorithmException) {
      Sentry.captureException(e)
      e.printStackTrace()
    } catch (e: KeyStoreException) {
      Sentry.captureException(e)
      e.printStackTrace()
    }
    // With MODERN_TLS as the only spec, OkHttp refuses cleartext connections on this client.
    clientBuilder.connectionSpecs(listOf(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()))
    val call = clientBuilder.build().newCall(request)
    // The body is parsed as AppUpdateResponse, and the result handler receives the device-check
    // callback.
    ApiRequest(call, AppUpdateResponse::class.java)
        .executeWithErrorHandler(
            this, LoginResultHandler(this, callback), LoginErrorHandler(this))
  }

  /**
   * Returns the dialog without showing it, so the caller must call show. Any dismissal runs
   * continueCallback: the positive button dismisses with a no-op listener, and back-press cancels
   * because the dialog is cancelable.
   */
  fun showAlertDialog(status: String, text: String, continueCallback: () -> Unit): Dialog? {
    val builder = AlertDialog.Builder(this, R.style.AlertDialogRTL)
    builder.setTitle(
        when (status) {
          STATUS_SUCCESS -> "موفق"
          STATUS_WARNING -> "هشدار"
          STATUS_ERROR -> "خطا"
          else -> "اطلاعیه"
        })
    builder.setIcon(
        when (status) {
          STATUS_SUCCESS -> R.drawable.ic_success
          STATUS_WARNING -> R.drawable.ic_warning
          STATUS_ERROR -> R.drawable.ic_error
          else -> R.drawable.ic_info
        })
    builder.setMessage(text)
    builder.setCancelable(true)
    builder.setOnDismissListener(ContinueOnDismissListener(continueCallback))
    builder.setPositiveButton("متوجه شدم", NoOpDialogClickListener.instance)
    val dialog = builder.create()
    return dialog
  }

  /** The confirmation code's answer: a confirmed code starts over at the start check, else the server's message shows. */
  fun handleLoginResponse(response: Response, body: String?) {
    if (response.isSuccessful) {
      showStep(1)
      checkDeviceIntegrity()
    } else {
      // Gson returns null for a null body, so the error text is then empty, but it is still made
      // visible.
      tvConfirmationError.text = App.createGson().fromJson(body, AnyResponse::class.java)?.message
      tvConfirmationError.visibility = View.VISIBLE
    }
  }

  /**
   * The progress bar and the retry button are always shown exclusively: exactly one of them is
   * visible.
   */
  fun showProgress(show: Boolean) {
    if (show) {
      pbSplash.visibility = View.VISIBLE
      btRetry.visibility = View.GONE
    } else {
      pbSplash.visibility = View.GONE
      btRetry.visibility = View.VISIBLE
    }
  }

  // steps: 1 splash, 2 login, 3 confirmation, 4 edit phone
  @SuppressLint("SetTextI18n")
  fun showStep(step: Int) {
    // DEFAULT_MODE re-renders the stored step. Any other value outside 1..4 is stored but matches
    // no branch, so the layouts stay as they were. Example: showStep(3) hides all four layouts,
    // shows the confirmation layout and clears the code field.
    if (step != DEFAULT_MODE)
      loginStep = step
    val layouts: Array<LinearLayout> = arrayOf(lSplash, lLogin, lConfirmation, lEditPhone)
    when (loginStep) {
      2 -> {
        layouts.iterator().forEach { it.visibility = View.GONE }
        lLogin.visibility = View.VISIBLE
        tvTitle.text = "ورود"
        tvLoginError.visibility = View.GONE
      }
      3 -> {
        layouts.iterator().forEach { it.visibility = View.GONE }
        lConfirmation.visibility = View.VISIBLE
        tvTitle.text = "کد تایید"
        etConfirmCode.setText("")
        etConfirmCode.requestFocus()
        // The message embeds UserPrefs.phone, which is stored elsewhere before this step is shown.
        tvConfirmationMessage.text = "لطفا کد ارسال شده به شماره ${UserPrefs.phone} را وارد کنید."
        tvConfirmationError.visibility = View.GONE
      }
      4 -> {
        layouts.iterator().forEach { it.visibility = View.GONE }
        lEditPhone.visibility = View.VISIBLE
        tvTitle.text = "ویرایش شماره همراه"
        etNewPhone.setText("")
        etNewPhone.requestFocus()
        tvEditPhoneError.visibility = View.GONE
      }
      1 -> {
        layouts.iterator().forEach { it.visibility = View.GONE }
        lSplash.visibility = View.VISIBLE
        tvTitle.text = ""
      }
    }
  }

  companion object {
    /**
     * 0 is not a step number, which lets showStep treat it as "keep the current step".
     */
    private const val DEFAULT_MODE = 0
    const val CLASS_INIT = 0

    /**
     * For a safebrowser link, the data URI is passed as the "url" extra, and this activity
     * finishes so back does not return to it. Otherwise, the read-storage permission is requested
     * with HistoryLaunchHandler as the callback.
     */
    fun startBrowserOrRequestStorage(activity: LoginActivity) {
      if (activity.isSafeBrowserIntent()) {
        val intent = Intent(activity, BrowserActivity::class.java)
        intent.putExtra("url", activity.intent.data?.toString())
        activity.startActivity(intent)
        activity.finish()
      } else {
        activity.askForPermissions(
            Permission.READ_EXTERNAL_STORAGE,
            callback = HistoryLaunchHandler(activity)
        )
      }
    }
  }
}

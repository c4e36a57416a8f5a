package com.test.exoplayer2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.UserPrefs
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stub.backend.Backend

/** What the tests share: the backend stand-in, a phone with network, and waiting for the app's answers. */
object Screens {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The backend stand-in, emptied, on a phone whose Wi-Fi is connected. */
    fun backendOnline(): Backend {
        // Reuses one server across tests, but each call empties its accounts, devices and
        // settings.
        val backend = Backend.start()
        setWifi(true)
        return backend
    }

    /** A user of the [backend] whose device is registered and who is signed in on this phone. */
    fun signedInUser(backend: Backend): Backend.Account {
        val account = backend.addAccount("09121111111", null, "secret")
        backend.registerDevice(account.userId, "device-1")
        // Same id as the device registered above, so the backend's device check finds this
        // account.
        UserPrefs.deviceId = "device-1"
        UserPrefs.userId = account.userId
        UserPrefs.phone = account.phone
        return account
    }

    fun setWifi(connected: Boolean) {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Null capabilities make the active network read as disconnected.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, if (connected) capabilities else null)
    }

    /**
     * Runs the main looper, and the phone's clock, until [done] holds: for the app's network answers,
     * which come from other threads, and the player's work, which its own thread does by that clock.
     */
    fun waitFor(what: String, done: () -> Boolean) {
        // Wall-clock deadline, because this loop moves the looper's clock itself.
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            // Also advances the main looper's clock by 10 ms, so tasks posted with delays come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            // Gives other threads real time to deliver their answers, which idling the looper
            // alone does not.
            Thread.sleep(10)
        }
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * A dismissed latest dialog gives null.
     */
    fun latestDialogMessage(): String? =
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message))?.text?.toString()

    /** The texts a person sees on the activity's screen, in layout order. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // A hidden view hides its whole subtree, visible children included.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}

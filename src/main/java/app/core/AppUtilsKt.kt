/*
 * Android helpers shared by the request and UI code: opening a link, checking connectivity,
 * showing short toasts and running code with exceptions swallowed.
 */
@file:JvmName("AppUtilsKt")

package app.core

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.widget.Toast

fun openUrl(context: Context, url: String) {
    val webpage = Uri.parse(url)
    val intent = Intent(
        Intent.ACTION_VIEW,
        webpage
    )
    context.startActivity(intent)
}

/**
 * On API 23 and later only Wi-Fi or cellular transport counts, so an Ethernet-only network gives
 * false; older versions use the deprecated isConnected, and a missing service or network also
 * gives false.
 */
@SuppressLint("MissingPermission")
fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val activeNetwork = connectivityManager
            .getNetworkCapabilities(connectivityManager.activeNetwork)
            ?: return false
        return activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    } else {
        @Suppress("DEPRECATION")
        val networkInfo =
            connectivityManager.activeNetworkInfo ?: return false
        @Suppress("DEPRECATION")
        return networkInfo.isConnected
    }
}

fun Context.showToast(msg: String?) {
    val toast = Toast.makeText(
        this,
        msg,
        Toast.LENGTH_SHORT
    )
    toast.show()
}

/** The same toast, for callers that pass the context as an argument. */
@JvmName("showToastIn")
fun showToast(context: Context, msg: String?) = context.showToast(msg)

/**
 * Returns null without running block.
 */
inline fun <T : Any> nullOf(block: () -> T): T? = null

/**
 * Catches only Exception and just prints it, so Errors still propagate and callers are not told of
 * a failure.
 */
fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * A null dialog makes the cast throw, which runSafely catches and prints.
 */
fun showDialog(dialog: Dialog?) {
    runSafely {
        (dialog as Dialog).show()
    }
}

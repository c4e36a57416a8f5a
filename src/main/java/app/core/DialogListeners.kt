package app.core

import android.app.Activity
import android.content.DialogInterface

/** The update dialog's "update" button: opens the new version's file. */
class ApiDialogClickListener(
    private val activity: Activity,
    private val response: AppUpdateResponse
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // With no data or no update file, the button does nothing beyond closing.
        response.data?.updateFile?.let { openUrl(activity, it) }
    }
}

/** The update dialog's other button: "exit" finishes the activity, "remind later" runs [onRetry]. */
class DialogClickHandler private constructor(
    private val activity: Activity?,
    private val onRetry: (() -> Unit)?
) : DialogInterface.OnClickListener {
    constructor(activity: Activity) : this(activity, null)
    constructor(onRetry: () -> Unit) : this(null, onRetry)

    /**
     * Only one of the two is set, depending on the constructor used, so a click either finishes
     * the activity or runs the retry.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity?.finish()
        onRetry?.invoke()
    }
}

/** Runs [callback] once the dialog is gone, however it was closed. */
class ContinueOnDismissListener(private val callback: () -> Unit) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        callback()
    }
}

/** A button that only closes its dialog. */
class NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit

    companion object {
        val instance = NoOpDialogClickListener()
    }
}

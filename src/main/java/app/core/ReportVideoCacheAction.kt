/*
 * Sends the current contents of Statics.videoCache to Sentry as a message.
 */
package app.core

import io.sentry.Sentry

object ReportVideoCacheAction : () -> Unit {
    override fun invoke() {
        Sentry.captureMessage("Statics.videoCache: ${Statics.videoCache}")
    }
}

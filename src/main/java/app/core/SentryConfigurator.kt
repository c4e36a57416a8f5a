package app.core

import io.sentry.Sentry
import io.sentry.android.core.SentryAndroidOptions

/**
 * Sentry's options for the app. No DSN is set (an empty one disables the SDK), so nothing is sent
 * anywhere and the app's Sentry calls do nothing.
 */
class SentryConfigurator : Sentry.OptionsConfiguration<SentryAndroidOptions> {
    override fun configure(options: SentryAndroidOptions) {
        options.dsn = ""
    }

    companion object {
        /**
         * One shared instance, since the configurator holds no state of its own.
         */
        val defaultInstance = SentryConfigurator()
    }
}

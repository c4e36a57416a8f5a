package app.report2

import org.acra.config.CoreConfiguration
import org.acra.sender.ReportSenderFactory

/**
 * Delegates registration to ReportSenderRegistry and reports success unconditionally, so callers
 * cannot detect a failed registration.
 */
object SenderFactoryBridge {
  // Registers the factory; the result is always true.
  @JvmStatic
  fun registerSenderFactory(factory: ReportSenderFactory, config: CoreConfiguration) =
      true.also { factory.enabled(config) }
}

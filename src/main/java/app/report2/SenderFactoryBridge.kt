package app.report2

import config.AppConfig
import org.acra.sender.ReportSenderFactory
import report.ReportSenderRegistry

/**
 * Delegates registration to ReportSenderRegistry and reports success unconditionally, so callers
 * cannot detect a failed registration.
 */
object SenderFactoryBridge {
  // Registers the factory; the result is always true.
  @JvmStatic
  fun registerSenderFactory(factory: ReportSenderFactory, config: AppConfig) =
      true.also { ReportSenderRegistry.register(factory, config) }
}

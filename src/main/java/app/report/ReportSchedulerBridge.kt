/*
 * Calls the factory's enabled check for the configuration, discards its answer and returns true.
 */
package app.report

import org.acra.scheduler.SenderSchedulerFactory
import org.acra.config.CoreConfiguration

object ReportSchedulerBridge {
    fun configure(factory: SenderSchedulerFactory, config: CoreConfiguration): Boolean {
        factory.enabled(config)
        return true
    }
}

package app.report

import org.acra.scheduler.SenderSchedulerFactory
import s7.e_2

object ReportSchedulerBridge {
    fun configure(factory: SenderSchedulerFactory, config: e_2): Boolean {
        y7.a_2.a(factory, config)
        // Always reports success; any exception from the call propagates to the caller instead of
        // yielding false.
        return true
    }
}

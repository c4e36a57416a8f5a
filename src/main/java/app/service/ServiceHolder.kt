/*
 * Process-wide holder of a swappable config store and an ApiService whose calls all go to
 * ServiceHandler.instance through a dynamic proxy.
 */
package app.service

import app.config.ConfigStore
import app.config.DefaultConfigStore
import app.proxy.ServiceClassRef
import app.proxy.ServiceHandler
import java.lang.reflect.Proxy

object ServiceHolder {
    var config: ConfigStore = DefaultConfigStore()

    var service : ApiService = Proxy.newProxyInstance(
        ServiceClassRef::class.java.classLoader,
        arrayOf(ApiService::class.java),
        ServiceHandler.instance
    ) as ApiService
}

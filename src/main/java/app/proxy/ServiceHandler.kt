package app.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Answers calls on the service proxy. The service declares no calls of its own, so only Object's
 * methods reach it: a proxy equals only itself, hashes by identity and names its interfaces.
 */
class ServiceHandler : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "equals" -> proxy === args?.firstOrNull()
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> "Proxy" + proxy.javaClass.interfaces.map { it.simpleName }
        else -> throw UnsupportedOperationException(method.toString())
    }

    companion object {
        val instance = ServiceHandler()
    }
}

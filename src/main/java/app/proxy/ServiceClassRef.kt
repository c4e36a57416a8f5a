package app.proxy

/** Names the class loader that the service proxy is made in. */
class ServiceClassRef

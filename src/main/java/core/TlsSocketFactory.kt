/*
 * Builds the platform's default trust managers once, puts them into a TLS SSLContext, and keeps
 * that context's socket factory as the delegate. Cipher-suite queries pass straight to the
 * delegate. Each createSocket overload asks the delegate for a socket, then changes its enabled
 * protocols before returning it.
 */
package core

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

/**
 * An [SSLSocketFactory] over the platform's default trust managers that enables TLS 1.2 on every
 * socket it makes (older devices leave it off by default).
 */
class TlsSocketFactory : SSLSocketFactory() {
    val trustManagers: Array<TrustManager>
    private val delegate: SSLSocketFactory

    init {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the platform's default trusted certificates. The
        // cast is needed because init is overloaded, so a bare null would be ambiguous.
        trustManagerFactory.init(null as KeyStore?)
        trustManagers = trustManagerFactory.trustManagers
        val context = SSLContext.getInstance("TLS")
        // Passing no key managers means no client certificate is offered, and a null SecureRandom
        // uses the default source.
        context.init(null, trustManagers, null)
        delegate = context.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing this socket
     * also closes s.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        enableTls12(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int): Socket = enableTls12(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        enableTls12(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int): Socket = enableTls12(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        enableTls12(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTls12(socket: Socket): Socket {
        // Keeps the enabled protocols in their order and appends TLSv1.2 only if it is missing.
        // For example, [TLSv1, TLSv1.1] becomes [TLSv1, TLSv1.1, TLSv1.2], while [TLSv1.2] stays
        // as it is. setEnabledProtocols throws IllegalArgumentException if a socket does not
        // support the protocol. Sockets that are not SSLSockets pass through unchanged.
        if (socket is SSLSocket) socket.enabledProtocols = (socket.enabledProtocols + "TLSv1.2").distinct().toTypedArray()
        return socket
    }
}

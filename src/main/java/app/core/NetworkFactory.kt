/*
 * Builds the app's OkHttp client and multipart request builders. The client uses a custom TLS
 * socket factory paired with its first X509 trust manager and allows only the modern TLS
 * connection spec. TLS setup failures go to Sentry, but a client is still returned. The multipart
 * builder comes preset to form type.
 */
package app.core

import core.TlsSocketFactory
import io.sentry.Sentry
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Objects
import javax.net.ssl.X509TrustManager

import okhttp3.ConnectionSpec
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
object NetworkFactory {
    @JvmStatic
    fun createHttpClient(): OkHttpClient {
        val client = OkHttpClient()
        val builder = client.newBuilder()
        try {
            val socketFactory = TlsSocketFactory()
            // Only the first trust manager is used, and it must be an X509TrustManager or the cast
            // throws.
            val trustManagers = socketFactory.trustManagers

            // فقط در صورت وجود مدیر اعتماد X509، سوکت‌فکتوری تنظیم می‌شود
            if ((trustManagers[0] as X509TrustManager?) != null) {
                val manager = trustManagers[0] as X509TrustManager
                builder.sslSocketFactory(socketFactory, manager)
            }
        } catch (e: KeyManagementException) {
            Sentry.captureException(e)
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            Sentry.captureException(e)
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            Sentry.captureException(e)
            e.printStackTrace()
        }
        // Replacing the spec list with MODERN_TLS alone leaves out cleartext, so plain http URLs
        // fail on this client.
        val specBuilder = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        builder.connectionSpecs(listOf(specBuilder.build()))

        return builder.build()
    }

    @JvmStatic
    fun createMultipartBuilder(): MultipartBody.Builder {
        val builder = MultipartBody.Builder()
        val type = MultipartBody.FORM
        Objects.requireNonNull(type, "type == null")
        // نوع بدنه باید از خانواده‌ی multipart باشد
        if (type.type() != "multipart") {
            throw IllegalArgumentException("multipart != $type")
        }
        builder.setType(type)

        return builder
    }
}

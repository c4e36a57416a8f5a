package app.core

import io.sentry.Sentry
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Objects
import javax.net.ssl.X509TrustManager

object NetworkFactory {
    fun createHttpClient(): e7.w_2 {
        val client = e7.w_2(e7.w_2.b_2())
        val builder = e7.w_2.b_2(client)
        try {
            val socketFactory = TlsSocketFactory()
            val trustManagers = socketFactory.trustManagers

            // فقط در صورت وجود مدیر اعتماد X509، سوکت‌فکتوری تنظیم می‌شود
            if ((trustManagers[0] as X509TrustManager?) != null) {
                val manager = trustManagers[0] as X509TrustManager
                builder.l = socketFactory
                builder.m = l7.f_2.a.c(manager)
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
        val specBuilder = e7.j_2.a_2(e7.j_2.f)
        // The connection spec list replaces the builder's defaults with this single spec.
        builder.d = f7.e_2.l(d.a_2.w(e7.j_2(specBuilder)))

        return e7.w_2(builder)
    }

    fun createMultipartBuilder(): e7.v_2.a_2 {
        val builder = e7.v_2.a_2()
        val type = e7.v_2.f
        Objects.requireNonNull(type, "type == null")
        // نوع بدنه باید از خانواده‌ی multipart باشد
        if (type.b != "multipart") {
            throw IllegalArgumentException("multipart != $type")
        }
        builder.b = type

        return builder
    }
}

/*
 * Gives ExoPlayer a new data source on each request. When the factory is built as encrypted, the
 * source is a cipher-backed reader; otherwise it is a plain file reader. Either way it carries the
 * same transfer listener.
 */
package app.core

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CipherDataSourceFactory(
    val cipher: Cipher?,
    val secretKey: SecretKeySpec?,
    val ivSpec: IvParameterSpec?,
    val mTransferListener: TransferListener,
    val encrypted: Boolean
) : DataSource.Factory {

    override fun createDataSource(): DataSource {
        // The encrypted flag is fixed at construction, so every source from one factory reads the
        // same way. The nullable cipher, key and IV are only passed through.
        return if (encrypted) {
            CipherDataSource(cipher, secretKey, ivSpec, mTransferListener)
        } else {
            // در صورت غیر‌رمزنگاری، از منبع داده‌ی ساده استفاده کن
            FileDataSource().apply { addTransferListener(mTransferListener) }
        }
    }
}

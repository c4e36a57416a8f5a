package app.core

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CipherDataSourceFactory(
    val cipher: Cipher,
    val secretKey: SecretKeySpec,
    val ivSpec: IvParameterSpec,
    val mTransferListener: l2.j_2<in l2.d_2>,
    val encrypted: Boolean
) : l2.d_2.a_2 {

    /**
     * Called once per data source; when encrypted, every source shares the same cipher, key and IV
     * instances.
     */
    override fun a(): l2.d_2 {
        return if (encrypted) {
            CipherDataSource(cipher, secretKey, ivSpec, mTransferListener)
        } else {
            // در صورت غیر‌رمزنگاری، از منبع داده‌ی ساده استفاده کن
            l2.h_2(mTransferListener)
        }
    }
}

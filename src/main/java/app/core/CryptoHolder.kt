package app.core

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoHolder {
    /**
     * All fields start null and must be assigned before use; callers must null-check.
     */
    var encryptCipher: Cipher? = null
    var decryptCipher: Cipher? = null
    var secretKeySpec: SecretKeySpec? = null
    var ivParameterSpec: IvParameterSpec? = null

    /**
     * Builds the AES/CTR ciphers of `.liv` files for this key and IV (CTR lets a reader start at any
     * byte: see [CipherDataSource]).
     */
    fun init(key: ByteArray, iv: ByteArray) {
        secretKeySpec = SecretKeySpec(key, "AES")
        ivParameterSpec = IvParameterSpec(iv)
        encryptCipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec) }
        decryptCipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec) }
    }

    const val TRANSFORMATION = "AES/CTR/NoPadding"
}

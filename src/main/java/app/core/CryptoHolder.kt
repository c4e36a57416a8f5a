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
}

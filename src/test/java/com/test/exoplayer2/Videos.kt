package com.test.exoplayer2

import app.core.Statics
import java.io.File
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Video files for the tests, `.liv` ones made by the rules the README gives. */
object Videos {
    val clip: ByteArray by lazy { javaClass.getResourceAsStream("/clip.mp4")!!.readBytes() }

    /** The user id repeated to 16 characters: the AES key, and the IV, of that user's files. */
    fun key(userId: String): ByteArray = userId.repeat(16).take(16).toByteArray()

    /** [plain] encrypted with AES/CTR, then the trailer `{c=` + Base64(AES/ECB(course id, zero padded)). */
    fun liv(plain: ByteArray, userId: String, courseId: String): ByteArray {
        val key = SecretKeySpec(key(userId), "AES")
        val body = Cipher.getInstance("AES/CTR/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(key(userId))) }.doFinal(plain)
        // copyOf(16) zero-pads or cuts the id to one 16-byte block, as ECB without padding
        // requires.
        val course = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key) }.doFinal(courseId.toByteArray().copyOf(16))
        return body + ("{c=" + Base64.getEncoder().encodeToString(course)).toByteArray()
    }

    /**
     * Deleted first, so files from an earlier test never remain.
     */
    fun folder(name: String): File = File(Screens.app.cacheDir, name).apply { deleteRecursively(); mkdirs() }

    fun resetStatics() {
        Statics.videoPaths = arrayOfNulls(0)
        Statics.videoCache.clear()
        Statics.pendingPaths = arrayOfNulls(0)
    }
}

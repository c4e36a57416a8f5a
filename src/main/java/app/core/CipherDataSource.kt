package app.core

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import java.io.RandomAccessFile
import java.math.BigInteger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Reads a local `.liv` file and decrypts it while reading. The file is AES/CTR encrypted
 * ([CryptoHolder.TRANSFORMATION]) with the course key and IV, so a read can start at any byte: the
 * counter starts at the IV plus the block number, and the bytes before the position within that
 * block are skipped.
 */
class CipherDataSource(
    private val cipher: Cipher?,
    private val secretKey: SecretKeySpec?,
    private val ivSpec: IvParameterSpec?,
    transferListener: TransferListener
) : BaseDataSource(false) {
    /**
     * Stays null until open succeeds; read throws if called before open, and close with no file is
     * harmless.
     */
    private var file: RandomAccessFile? = null
    private var uri: Uri? = null
    private var bytesRemaining = 0L
    private var opened = false

    init {
        addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        transferInitializing(dataSpec)
        // Only local file URIs work: the path is opened directly, and a URI without a path throws
        // here.
        val input = RandomAccessFile(dataSpec.uri.path!!, "r")
        file = input
        input.seek(dataSpec.position)
        // With no length given the read runs to the end of the file; e.g. position 100 in a
        // 1,000-byte file leaves 900 bytes.
        bytesRemaining = if (dataSpec.length == C.LENGTH_UNSET.toLong()) input.length() - dataSpec.position else dataSpec.length
        // Re-initialised on every open, so the counter jumps to the block of the new position
        // instead of carrying on from the last read.
        cipher!!.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(counterAt(dataSpec.position)))
        val skip = (dataSpec.position % BLOCK_SIZE).toInt()
        // Feeding zeros through moves the keystream past the bytes before the position in its
        // block; e.g. position 40 starts in block 2 and discards 8 bytes.
        if (skip > 0) cipher.update(ByteArray(skip))
        opened = true
        transferStarted(dataSpec)
        return bytesRemaining
    }

    /** The 16-byte counter block of the block that holds [position]. */
    private fun counterAt(position: Long): ByteArray {
        // The IV is read as unsigned. toByteArray may add a leading sign byte or give fewer than
        // 16 bytes, so the value is right-aligned into 16 bytes and only the low ones are kept.
        val value = BigInteger(1, ivSpec!!.iv).add(BigInteger.valueOf(position / BLOCK_SIZE)).toByteArray()
        val counter = ByteArray(BLOCK_SIZE)
        val length = minOf(value.size, BLOCK_SIZE)
        System.arraycopy(value, value.size - length, counter, BLOCK_SIZE - length, length)
        return counter
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT
        val read = file!!.read(buffer, offset, minOf(length.toLong(), bytesRemaining).toInt())
        if (read == -1) return C.RESULT_END_OF_INPUT
        // The cipher's counter advances with every update, so reads must follow each other in file
        // order from open; the plaintext is copied back over the ciphertext.
        val plain = cipher!!.update(buffer, offset, read)
        System.arraycopy(plain, 0, buffer, offset, read)
        bytesRemaining -= read
        bytesTransferred(read)
        return read
    }

    override fun getUri(): Uri? = uri

    override fun close() {
        uri = null
        try {
            file?.close()
        } finally {
            file = null
            // transferEnded pairs with the transferStarted of open, so closing a source that never
            // opened reports nothing.
            if (opened) {
                opened = false
                transferEnded()
            }
        }
    }

    private companion object {
        const val BLOCK_SIZE = 16
    }
}

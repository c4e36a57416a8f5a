/*
 * Lists video files found in remembered folders and decides whether each one may be played. Folder
 * paths live in Statics.videoPaths; getCachedVideoPaths scans them, and refreshList shows the
 * result in a RecyclerView. Access decisions are kept in Statics.videoCache: checkPlayAccess reads
 * it and, on a miss, calls decryptAndRegister. That method either accepts a plain video file, or
 * reads an AES-encrypted course id from the file's tail and checks it locally or with the server,
 * then adds a cache entry. registerUncachedFiles runs that registration for every file not yet
 * cached and calls back once all of them have answered.
 */
package com.test.exoplayer2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AccessResponse
import app.core.ActionClickListener
import app.core.ApiRequest
import app.core.ItemAdapter
import app.core.FilePathClickListener
import app.core.OpenPlayerAction
import app.core.ResultLauncherHolder
import app.core.ShowDialogAction
import app.core.Statics
import app.core.UserPrefs
import app.core.VideoAccess
import app.core.VideoExtensions
import app.core.NetworkFactory
import app.core.nullOf
import app.core.showToast
import ir.liveamooz.R
import io.sentry.Sentry
import okhttp3.Request
import java.io.File
import java.io.RandomAccessFile
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class HistoryActivity : AppCompatActivity() {

    companion object {
        // Repeats the user id until the key is 16 characters long
        fun getAesKey(): String {
            val userId = UserPrefs.userId!!
            var key = ""
            while (true) {
                userId.forEach {
                    if (key.length == 16)
                        return key
                    key += it
                }
            }
        }

        /**
         * Folders that cannot be listed, or that hold no matching files, produce null and are
         * dropped. The union then removes duplicate paths and keeps first-seen order.
         */
        fun getCachedVideoPaths() =
            Statics.videoPaths.mapNotNull {
                File(it).listFiles()?.let { files ->
                    files
                        .filter {
                            !it.isDirectory &&
                                    hasAnyExtension(it.absolutePath, VideoExtensions.allExtensions)
                        }
                        .map { it.absolutePath }
                        .takeIf { it.isNotEmpty() }
                }
            }.fold(arrayOf<String>()) { acc, list ->
                (acc union list).toTypedArray()
            }

        /**
         * Plain case-sensitive suffix test against each extension.
         */
        fun hasAnyExtension(path: String, extensions: Array<String>): Boolean =
            extensions.any { path.endsWith(it) }

        /**
         * A cache hit decides at once. A miss registers the file and then calls this method again,
         * so the second pass finds the new entry. If registration reports false, onAccepted is
         * never called.
         */
        fun checkPlayAccess(context: Context, filePath: String, showErrors: Boolean, onAccepted: () -> Unit) {
            val path = Statics.videoCache.firstOrNull { it.path == filePath }

            if (path == null)
                decryptAndRegister(context, filePath, showErrors) {
                    if (it)
                        checkPlayAccess(context, filePath, showErrors, onAccepted)
                }
            else if (!path.hasAccess)
                showToast(context, "\u062f\u0633\u062a\u0631\u0633\u06cc \u0644\u0627\u0632\u0645 \u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0627\u06cc\u0646 \u0641\u0627\u06cc\u0644 \u0631\u0627 \u0646\u062f\u0627\u0631\u06cc\u062f.")
            else
                onAccepted()
        }

        /**
         * Counts finished registrations, both successes and failures, and calls onAccepted once
         * the count reaches the list size. This works whether each callback arrives at once or
         * later from the network call.
         */
        fun registerUncachedFiles(context: Context, onAccepted: () -> Unit) {
            val cachedPaths = Statics.videoCache.map { it.path }
            val fileList = getCachedVideoPaths().filter { it !in cachedPaths }

            var index = 0
            fileList.forEach { filePath ->
                decryptAndRegister(context, filePath, false) {
                    index++
                    if (index >= fileList.size) onAccepted()
                }
            }
            // With nothing to register no callback would ever fire, so onAccepted is called
            // directly.
            if (fileList.isEmpty()) onAccepted()
        }

        fun decryptAndRegister(
            context: Context,
            filePath: String,
            showErrors: Boolean,
            onResult: (Boolean) -> Unit
        ) {
            // Files with a plain video extension need no decryption and are always granted access.
            if (hasAnyExtension(filePath, VideoExtensions.videoExtensions)) {
                Statics.videoCache.add(
                    VideoAccess(
                        filePath,
                        "NO_CIPHER",
                        true
                    )
                )
                onResult(true)
                return
            }
            val encryptedFile = File(filePath)
            // The encrypted course id is stored within the last 256 bytes of the file
            val bytesToRead = if (256 >= encryptedFile.length()) encryptedFile.length().toInt() else 256
            val buffer = ByteArray(256)
            val randomAccessFile = RandomAccessFile(encryptedFile, "r")

            randomAccessFile.seek(encryptedFile.length() - bytesToRead)

            randomAccessFile.read(buffer, 0, bytesToRead)
            randomAccessFile.close()

            val last32BytesAsString = String(buffer)
            // Everything after the "{c=" marker, to the end of the buffer, is treated as Base64
            // ciphertext.
            val cipherText = last32BytesAsString.indexOf("{c=").takeIf { it != -1 }?.let {
                last32BytesAsString.substring(it + 3)
            }

            if (cipherText == null) {
                if (showErrors) showToast(context, "\u0627\u0645\u06a9\u0627\u0646 \u067e\u062e\u0634 \u0627\u06cc\u0646 \u0641\u0627\u06cc\u0644 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.")
                onResult(false)
                return
            }

            // The key is the 16-character string from getAesKey, encoded as UTF-8. With NoPadding,
            // the decoded ciphertext length must be a multiple of the AES block size.
            val aesKey = getAesKey().toByteArray(Charsets.UTF_8)
            val secretKey = SecretKeySpec(aesKey, "AES")

            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey)

            val decodedDecryptedFailPath = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT))
            val decodedText = String(decodedDecryptedFailPath)
            // Only the leading digits count, so "123xyz" yields "123". An empty result, or one too
            // large for an Int, makes toIntOrNull return null and rejects the file.
            val videoId = decodedText.takeWhile { it.isDigit() }
            if (videoId.toIntOrNull() == null) {
                if (showErrors) showToast(context, "\u0627\u0645\u06a9\u0627\u0646 \u067e\u062e\u0634 \u0627\u06cc\u0646 \u0641\u0627\u06cc\u0644 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.")
                onResult(false)
                return
            }
            // An id already listed in Statics.pendingPaths is granted locally, without a network
            // request.
            if (videoId in Statics.pendingPaths) {
                Statics.videoCache.add(
                    VideoAccess(
                        filePath,
                        videoId,
                        true
                    )
                )
                onResult(true)
                return
            }

            val requestBuilder = Request.Builder()
                .url("https://videoplatform.example/api/v1/player/play-video-request")

            val formBody = NetworkFactory.createMultipartBuilder()
            formBody.addFormDataPart("course_id", videoId)
            // A missing device id is sent as an empty string.
            formBody.addFormDataPart("android_unique_id", UserPrefs.deviceId ?: "")
            formBody.addFormDataPart("user_id", UserPrefs.userId.toString())

            val request = requestBuilder.post(formBody.build()).build()

            ApiRequest(NetworkFactory.createHttpClient().newCall(request), AccessResponse::class.java)
                .executeWithErrorHandler(context, { _, response ->
                    val hasAccess = response?.data?.hasAccess ?: false
                    // The entry is cached even when access is denied, so later checks hit the
                    // cache instead of asking again.
                    Statics.videoCache.add(
                        VideoAccess(
                            filePath,
                            videoId,
                            hasAccess
                        )
                    )
                    if (!hasAccess && showErrors) {
                        showToast(context, "\u062f\u0633\u062a\u0631\u0633\u0649 \u0644\u0627\u0632\u0645 \u0628\u0631\u0627\u0649 \u067e\u062e\u0634 \u0627\u064a\u0646 \u0641\u0627\u064a\u0644 \u0631\u0627 \u0646\u062f\u0627\u0631\u064a\u062f.")
                    }

                    onResult(hasAccess)
                }, {
                    // On request failure nothing is cached, so a later checkPlayAccess tries the
                    // request again.
                    onResult(false)
                })
        }

        /**
         * Each input becomes the folder to scan: a directory keeps its own path, and a file gives
         * its parent. For example, "/sdcard/A/v.mp4" becomes "/sdcard/A". New folders are appended
         * after the existing ones, without duplicates.
         */
        fun addVideoFolders(videoResult: Array<String>) {
            val fileList = videoResult.map { File(it) }.filter { it.parentFile?.isDirectory ?: false }
                .mapNotNull {
                if (it.isDirectory) it.path else it.parent
            }.distinct()

            Statics.videoPaths = (Statics.videoPaths union fileList).toTypedArray()
        }
    }

    lateinit var messageView: TextView
    lateinit var historyList: RecyclerView
    lateinit var addButton: ImageView
    lateinit var exitButton: ImageView

    val activityLauncher = ResultLauncherHolder<Intent, ActivityResult>(
        this,
        ActivityResultContracts.StartActivityForResult(),
        null
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        addButton = findViewById(R.id.ivAdd)
        exitButton = findViewById(R.id.ivExit)
        historyList = findViewById(R.id.rvHistory)
        messageView = findViewById(R.id.tvMessage)

        exitButton.setOnClickListener(ActionClickListener(this, 0))

        addButton.setOnClickListener(ActionClickListener(this, 1))
        historyList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The list is filled once from folders already known, before any folder from the intent is
        // added.
        refreshList()


        // A path passed in the intent adds its folder, refreshes the list, and then registers the
        // new files with errors suppressed.
        intent?.getStringExtra("videoPath")?.let {
            addVideoFolders(arrayOf(it))
            refreshList()

            registerUncachedFiles(applicationContext) {
                // Here it is the intent's videoPath, because the onAccepted lambda has no
                // parameter of its own.
                ShowDialogAction(this, it, false).invoke()
                nullOf(OpenPlayerAction(this, this, it))
                // Reports the full cache contents to Sentry after registration finishes.
                Sentry.captureMessage("Statics.videoCache: ${Statics.videoCache}")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshList() {
        val paths = getCachedVideoPaths()
        // With no files, the list is hidden and the message view is shown instead.
        if (paths.isEmpty()) {
            historyList.visibility = View.GONE
            messageView.visibility = View.VISIBLE
            return
        }

        historyList.visibility = View.VISIBLE
        messageView.visibility = View.GONE

        val pathsArray = ArrayList<String>()
        pathsArray.addAll(paths)
        historyList.adapter =
            ItemAdapter(this, R.layout.item_history, pathsArray) { i, path ->
                val courseName = path.substring(path.lastIndexOf("/")+1)
                findViewById<TextView>(R.id.tvName).text = "${i+1}. $courseName"
                // A click passes this row's full path to FilePathClickListener.
                setOnClickListener(FilePathClickListener(this@HistoryActivity, path))
            }
    }
}

package app.core

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/** Turns a file, document or folder-tree URI into a path on the device's storage. */
object UriPathResolver {
    /**
     * [isTree] says that [uri] names a folder tree picked with ACTION_OPEN_DOCUMENT_TREE. Storage
     * documents ("primary:Movies/x") map to the shared storage or to /storage/<volume>; other
     * content URIs are asked for their file path. Null when no path can be found.
     */
    @JvmStatic
    fun resolve(context: Context, uri: Uri, isTree: Boolean): String? {
        if (uri.scheme == "file") return uri.path
        if (uri.authority == "com.android.externalstorage.documents") {
            // Tree URIs keep their document ID in a different path segment, so each kind needs its
            // own getter.
            val documentId = if (isTree) DocumentsContract.getTreeDocumentId(uri) else DocumentsContract.getDocumentId(uri)
            val volume = documentId.substringBefore(':')
            val root = if (volume.equals("primary", true)) Environment.getExternalStorageDirectory().path else "/storage/$volume"
            // An ID with nothing after the colon names the volume root; e.g. "primary:" gives the
            // shared storage root itself.
            val relative = documentId.substringAfter(':', "")
            return if (relative.isEmpty()) root else "$root/$relative"
        }
        // Trees from other providers have no single row to query, so they give null.
        if (uri.scheme != "content" || isTree) return null
        @Suppress("DEPRECATION") val column = MediaStore.MediaColumns.DATA
        return context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
            // A null cursor or an empty one gives null.
            if (it.moveToFirst()) it.getString(0) else null
        }
    }
}

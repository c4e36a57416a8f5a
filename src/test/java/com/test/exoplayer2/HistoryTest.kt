/*
 * Drives HistoryActivity, the video list, against a stub backend and a signed-in account, using
 * files written to a test folder and the shared Statics fields set by each test. Each test fills
 * Statics.videoPaths or Statics.pendingPaths, opens the screen, reads its rows and taps them. A
 * tap's access result lands in Statics.videoCache, so tests wait on that list before asserting. A
 * granted tap shows up as a started MainActivity carrying the "videoPath" extra. setUp resets the
 * statics first, so paths and cache entries from earlier tests do not leak in.
 */
package com.test.exoplayer2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.core.Statics
import app.core.UserPrefs
import app.core.VideoAccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.Backend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private lateinit var backend: Backend
    private lateinit var account: Backend.Account
    private lateinit var folder: File

    @Before
    fun setUp() {
        backend = Screens.backendOnline()
        account = Screens.signedInUser(backend)
        Videos.resetStatics()
        folder = Videos.folder("course")
        // The screen reads video folders from storage, so the read permission is granted before
        // any test opens it.
        shadowOf(Screens.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun open(intent: Intent? = null): HistoryActivity =
        Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()

    private fun rows(history: HistoryActivity): List<TextView> {
        // The list's children are read directly, so it is first measured and laid out at a fixed
        // 1000 by 2000 pixels to make its row views exist; each row's name text is then taken from
        // its R.id.tvName view.
        history.historyList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        history.historyList.layout(0, 0, 1000, 2000)
        return (0 until history.historyList.childCount).map { history.historyList.getChildAt(it).findViewById<TextView>(ir.liveamooz.R.id.tvName) }
    }

    /**
     * nextStartedActivity removes the intent it returns, so a second call sees only activities
     * started after the first; a started activity other than MainActivity gives null.
     */
    private fun startedPlayerPath(activity: Activity): String? =
        shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }?.getStringExtra("videoPath")

    /** The videos of the known folders are listed, numbered; other files are not. */
    @Test
    fun listsTheVideosNumbered() {
        File(folder, "one.mp4").writeBytes(Videos.clip)
        File(folder, "two.liv").writeBytes(Videos.liv(Videos.clip, account.userId, "7"))
        File(folder, "notes.txt").writeText("not a video")
        Statics.videoPaths = arrayOf(folder.path)
        val texts = rows(open()).map { it.text.toString() }
        assertEquals(2, texts.size)
        // Row text is "<number>. <name>", e.g. "1. one.mp4" splits into "1" and "one.mp4"; names
        // are compared as a set so the test does not depend on which file comes first, while the
        // numbers must run 1, 2 in row order.
        assertEquals(setOf("one.mp4", "two.liv"), texts.map { it.substringAfter(". ") }.toSet())
        assertEquals(listOf("1", "2"), texts.map { it.substringBefore(".") })
    }

    @Test
    fun noVideosShowsTheMessage() {
        val history = open()
        assertEquals(View.VISIBLE, history.messageView.visibility)
        assertEquals(View.GONE, history.historyList.visibility)
    }

    /** A tap checks access, then plays an mp4 at once. */
    @Test
    fun tapOnAnMp4OpensThePlayer() {
        val video = File(folder, "one.mp4").apply { writeBytes(Videos.clip) }
        Statics.videoPaths = arrayOf(folder.path)
        val history = open()
        (rows(history).single().parent as View).performClick()
        assertEquals(video.path, startedPlayerPath(history))
        // The mp4 is recorded with the "NO_CIPHER" marker and access true, as the only cache
        // entry.
        assertEquals(listOf(VideoAccess(video.path, "NO_CIPHER", true)), Statics.videoCache)
    }

    /** A .liv of a course the device check listed plays without asking the backend. */
    @Test
    fun livOfAListedCoursePlays() {
        val video = File(folder, "lesson.liv").apply { writeBytes(Videos.liv(Videos.clip, account.userId, "7")) }
        // "7" is the course id written into the .liv on the line above, so the listed-course check
        // matches and backend.requests stays empty.
        Statics.pendingPaths = arrayOf("7")
        val history = open()
        tapRow(history, video.path)
        assertEquals(video.path, startedPlayerPath(history))
        assertTrue(backend.requests.isEmpty())
    }

    /** Otherwise the backend decides, and its answer is kept. */
    @Test
    fun livAccessComesFromTheBackend() {
        // The account owns course 9 only, so the backend grants owned.liv and refuses other.liv,
        // whose course is 11.
        account.courses[9L] = "Course nine"
        val owned = File(folder, "owned.liv").apply { writeBytes(Videos.liv(Videos.clip, account.userId, "9")) }
        val other = File(folder, "other.liv").apply { writeBytes(Videos.liv(Videos.clip, account.userId, "11")) }
        val history = open()
        tapRow(history, owned.path)
        Screens.waitFor("the owned course") { Statics.videoCache.any { it.path == owned.path } }
        assertEquals(owned.path, startedPlayerPath(history))
        tapRow(history, other.path)
        Screens.waitFor("the other course") { Statics.videoCache.any { it.path == other.path } }
        // The player intent of owned.liv was taken by the earlier assertion, so null here means
        // the refused tap started nothing.
        assertNull(startedPlayerPath(history))
        assertEquals(VideoAccess(other.path, "11", false), Statics.videoCache.last())
        assertEquals("دسترسى لازم براى پخش اين فايل را نداريد.", Screens.latestToast())
        // The second tap of other.liv is answered from the cached refusal, and its toast text is
        // asserted separately from the first one's.
        tapRow(history, other.path)
        assertEquals("دسترسی لازم برای پخش این فایل را ندارید.", Screens.latestToast())
        // One request per course: the repeat tap added none.
        assertEquals(2, backend.requests.count { it.endsWith("play-video-request") })
    }

    /** A .liv without the trailer cannot be played. */
    @Test
    fun livWithoutTrailerIsRefused() {
        val video = File(folder, "broken.liv").apply { writeBytes(Videos.clip) }
        val history = open()
        // kept is false because no cache entry is awaited for a file without the trailer; the
        // refusal toast is checked directly.
        tapRow(history, video.path, kept = false)
        assertEquals("امکان پخش این فایل وجود ندارد.", Screens.latestToast())
        assertNull(startedPlayerPath(history))
    }

    /** The picked folder tree is added and its videos listed. */
    @Test
    fun addedFolderIsListed() {
        // The folder is emptied and recreated so that files from earlier runs do not add rows.
        val movies = File(Environment.getExternalStorageDirectory(), "Movies/course").apply { deleteRecursively(); mkdirs() }
        File(movies, "intro.mp4").writeBytes(Videos.clip)
        val history = open()
        history.addButton.performClick()
        Screens.waitFor("the folder picker") { shadowOf(history).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(history).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        // The tree URI names the Movies/course folder of the primary volume, which the test
        // expects to be stored as the path of movies on external storage.
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMovies%2Fcourse")
        shadowOf(history).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        Screens.waitFor("the new folder") { Statics.videoCache.isNotEmpty() }
        assertEquals(listOf(movies.path), Statics.videoPaths.toList())
        assertEquals(listOf("1. intro.mp4"), rows(history).map { it.text.toString() })
    }

    /** Exit forgets the user and goes back to the start screen. */
    @Test
    fun exitForgetsTheUser() {
        val history = open()
        history.exitButton.performClick()
        assertNull(UserPrefs.userId)
        assertEquals(LoginActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)
        assertTrue(history.isFinishing)
    }

    /** A video file given to the start screen is listed and played after the start check. */
    @Test
    fun openedFileIsListedAndPlayed() {
        val video = File(folder, "shared.mp4").apply { writeBytes(Videos.clip) }
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(video))).setup().get()
        // LoginActivity finishes once its start check passes with the account from setUp, handing
        // the file on in the intent's "videoPath" extra.
        Screens.waitFor("the video list") { login.isFinishing }
        val handedOn = shadowOf(login).nextStartedActivity
        assertEquals(video.path, handedOn.getStringExtra("videoPath"))
        val history = open(handedOn)
        // Opened with that intent, the list makes the file's folder its only video path and starts
        // the player on the file without a tap.
        assertEquals(listOf(folder.path), Statics.videoPaths.toList())
        assertEquals(video.path, startedPlayerPath(history))
    }

    /** Taps the list's row of [path] as a person would, through the row's click listener. */
    private fun tapRow(history: HistoryActivity, path: String, kept: Boolean = true) {
        // Points the list at the file's folder alone and refreshes it, so the row exists even when
        // the test set no videoPaths.
        Statics.videoPaths = arrayOf(File(path).parent)
        history.refreshList()
        (rows(history).first { it.text.endsWith(File(path).name) }.parent as View).performClick()
        // Waits until the access check has stored an entry for this path; with kept false, nothing
        // is awaited.
        if (kept) Screens.waitFor("the access check of $path") { Statics.videoCache.any { it.path == path } }
    }
}

/*
 * Drives MainActivity, the player, on files written to a test folder and on entries placed
 * straight into Statics.videoCache, as the video list would leave them. setUp resets the statics
 * and sets user 1042 and a phone in UserPrefs. It also initializes CryptoHolder with keys made for
 * that user, so .liv files built by Videos.liv for the same user decrypt. Tests cover the play
 * queue, window flags and watermark, insets, CipherDataSource reads, pause and resume, errors, the
 * speed menu and full screen.
 */
package com.test.exoplayer2

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import app.core.CipherDataSource
import app.core.CryptoHolder
import app.core.Statics
import app.core.UserPrefs
import app.core.VideoAccess
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import ir.liveamooz.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val userId = "1042"
    private lateinit var folder: File

    @Before
    fun setUp() {
        Videos.resetStatics()
        UserPrefs.userId = userId
        UserPrefs.phone = "09121111111"
        CryptoHolder.init(Videos.key(userId), Videos.key(userId))
        folder = Videos.folder("player")
    }

    /**
     * Writes the file, makes its folder the only video path and adds its cache entry: course "7"
     * for a .liv, "NO_CIPHER" otherwise, with the given access. It returns the path for play.
     */
    private fun allowed(name: String, bytes: ByteArray = Videos.clip, access: Boolean = true): String {
        val file = File(folder, name).apply { writeBytes(bytes) }
        Statics.videoPaths = arrayOf(folder.path)
        Statics.videoCache.add(VideoAccess(file.path, if (name.endsWith(".liv")) "7" else "NO_CIPHER", access))
        return file.path
    }

    /**
     * The player gets the chosen file only through the "videoPath" extra.
     */
    private fun play(path: String): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("videoPath", path)).setup()

    /** The allowed files are queued in order, from the chosen one, behind a secure window and the phone watermark; the .liv and a plain file both play, whose folder path holds "liv". */
    @Test
    fun queuesTheAllowedFilesFromTheChosenOne() {
        allowed("a.mp4")
        val chosen = allowed("b.liv", Videos.liv(Videos.clip, userId, "7"))
        allowed("c.mp4", access = false)
        allowed("d.mp4")
        val player = play(chosen).get()
        // Of a, b, c and d, c is refused, so a, b and d are queued and the chosen b sits at window
        // 1.
        assertEquals(3, player.mediaQueue.size)
        assertEquals(1, player.player.currentWindowIndex)
        assertTrue(player.player.playWhenReady)
        assertTrue(player.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        val watermarks = listOf<TextView>(player.findViewById(R.id.tvWatermarkLeft), player.findViewById(R.id.tvWatermarkRight))
        assertEquals(listOf("09121111111", "09121111111"), watermarks.map { it.text.toString() })
        // Both watermarks carry the phone, but only one is visible at a time.
        assertEquals(1, watermarks.count { it.visibility == View.VISIBLE })
        // The folder path contains "liv", so window 2, a plain mp4, shows that such a path still
        // plays as a plain file.
        assertTrue(folder.path.contains("liv"))
        for (index in listOf(1, 2)) {
            player.player.seekTo(index, 0)
            // Waits for either readiness or an error, so a failure ends the wait and is reported
            // by the next assertion.
            Screens.waitFor("window $index to be ready") { player.player.playbackState == Player.STATE_READY || player.player.playerError != null }
            assertEquals(null, player.player.playerError)
        }
    }

    /** The controller sits above the system bars while they show, and lower once they are hidden. */
    @Test
    fun controllerMarginFollowsTheSystemBars() {
        val player = play(allowed("a.mp4")).get()
        val controller = player.findViewById<View>(R.id.lExoController)
        val density = android.content.res.Resources.getSystem().displayMetrics.density
        val bars = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
        player.window.decorView.dispatchApplyWindowInsets(WindowInsets.Builder().setVisible(bars, true).build())
        // Margins are 64 dp with the bars visible and 12 dp without, converted by the system
        // density; at density 2 that is 128 and 24 pixels.
        assertEquals((64 * density).toInt(), (controller.layoutParams as FrameLayout.LayoutParams).bottomMargin)
        player.window.decorView.dispatchApplyWindowInsets(WindowInsets.Builder().setVisible(bars, false).build())
        assertEquals((12 * density).toInt(), (controller.layoutParams as FrameLayout.LayoutParams).bottomMargin)
    }

    /** A .liv file reads back as the original video, from its start and from any byte. */
    @Test
    fun livDecryptsWhileReading() {
        val liv = File(folder, "lesson.liv").apply { writeBytes(Videos.liv(Videos.clip, userId, "7")) }
        // Reads from byte 0 and from byte 1001, asking for the rest of the clip, so each read must
        // equal the clip's tail from that offset.
        for (position in listOf(0L, 1001L)) {
            // A new source per position, so the second read cannot rely on state left by the
            // first.
            val source = CipherDataSource(CryptoHolder.decryptCipher, CryptoHolder.secretKeySpec, CryptoHolder.ivParameterSpec, DefaultBandwidthMeter.Builder(Screens.app).build())
            val length = source.open(DataSpec(Uri.fromFile(liv), position, Videos.clip.size - position))
            val read = ByteArray(length.toInt())
            var done = 0
            // read can return fewer bytes than asked, so it loops until the buffer is full.
            while (done < read.size) done += source.read(read, done, read.size - done)
            source.close()
            assertArrayEquals(Videos.clip.copyOfRange(position.toInt(), Videos.clip.size), read)
        }
    }

    /** Pausing keeps the position and resuming seeks back to it. */
    @Test
    fun resumeSeeksBackToThePausedPosition() {
        val controller = play(allowed("a.mp4"))
        val player = controller.get().player
        player.seekTo(0, 700)
        // Pausing clears playWhenReady; the seek to 0 while paused shows that resume restores the
        // saved 700 ms and not the current position.
        controller.pause()
        assertFalse(player.playWhenReady)
        player.seekTo(0, 0)
        controller.resume()
        assertEquals(700, player.currentPosition)
        assertTrue(player.playWhenReady)
    }

    /** A file that cannot be played shows the toast. */
    @Test
    fun playbackErrorShowsTheToast() {
        // 4096 bytes of the value 7 are not playable media.
        val player = play(allowed("broken.mp4", ByteArray(4096) { 7 })).get()
        Screens.waitFor("the playback error") { Screens.latestToast() == "امکان پخش این فایل وجود ندارد." }
        assertTrue(player.player.playerError != null)
    }

    /** The speed menu opens below the button; a speed sets the player's speed, keeps the pitch, and closes it. */
    @Test
    fun speedMenuSetsTheSpeed() {
        val player = play(allowed("a.mp4")).get()
        player.ibSpeed.performClick()
        // speedMenu is lazy; reading value gives the balloon that the click shows.
        val balloon = player.speedMenu.value
        Screens.waitFor("the speed menu") { balloon.isShowing }
        val speeds = listOf(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7).map { balloon.getContentView().findViewById<TextView>(it) }
        // The fifth entry, index 4, sets 1.5x.
        speeds[4].performClick()
        assertEquals(1.5f, player.player.playbackParameters.speed)
        assertEquals(1.0f, player.player.playbackParameters.pitch)
        // The chosen entry takes the highlight colour, and all the others share one grey.
        assertEquals(Color.parseColor("#0377A5"), speeds[4].currentTextColor)
        assertEquals(listOf(Color.parseColor("#555555")), speeds.filterIndexed { i, _ -> i != 4 }.map { it.currentTextColor }.distinct())
        Screens.waitFor("the menu to close") { !balloon.isShowing }
    }

    /** Full screen turns a portrait screen to landscape, and gives the orientation back otherwise. */
    @Test
    fun fullScreenTogglesTheOrientation() {
        val player = play(allowed("a.mp4")).get()
        val button = player.findViewById<View>(R.id.exo_fullscreen)
        button.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        // The next click sees a landscape configuration, so it gives the orientation back as
        // unspecified.
        RuntimeEnvironment.setQualifiers("+land")
        button.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.requestedOrientation)
    }
}

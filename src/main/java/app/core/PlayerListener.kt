/*
 * Listens to an ExoPlayer in MainActivity and logs each event under the activity's TAG. flag is
 * shared with the activity through a Ref. onPlayerError sets it, and the next position
 * discontinuity or processed seek re-prepares the player with activity.mediaQueue and clears it. A
 * failed source is therefore prepared again once per error.
 */
package app.core

import android.util.Log
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.test.exoplayer2.MainActivity
import io.sentry.Sentry
import kotlin.jvm.internal.Ref

class PlayerListener(
    private val activity: MainActivity,
    private val flag: Ref.BooleanRef
) : Player.EventListener {
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        Log.d(activity.TAG, "onTracksChanged")
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        Log.d(activity.TAG, "PlaybackParameters")
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        Log.d(activity.TAG, "onTimelineChanged")
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.d(activity.TAG, "onPlayerStateChanged")
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        Log.d(activity.TAG, "onLoadingChanged")
    }

    override fun onPositionDiscontinuity(reason: Int) {
        Log.d(activity.TAG, "onPositionDiscontinuity")
        // prepare with false, false keeps the current position and player state instead of
        // resetting them; clearing flag afterwards blocks a second re-prepare until another error.
        if (flag.element) {
            activity.player.prepare(activity.mediaQueue, false, false)
            flag.element = false
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        Log.d(activity.TAG, "onRepeatModeChanged")
    }

    override fun onSeekProcessed() {
        Log.d(activity.TAG, "onSeekProcessed")
        if (flag.element) {
            activity.player.prepare(activity.mediaQueue, false, false)
            flag.element = false
        }
    }

    /**
     * Every error shows the toast. Only source, renderer and unexpected types are sent to Sentry,
     * each with the cause that matches its type; any other type is only toasted.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        flag.element = true
        activity.showToast("امکان پخش این فایل وجود ندارد.")

        when (error?.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                Sentry.captureException(error!!.sourceException)
                Log.e(activity.TAG, "TYPE_SOURCE: " + error.sourceException.message)
            }
            ExoPlaybackException.TYPE_RENDERER -> {
                Sentry.captureException(error!!.rendererException)
                Log.e(activity.TAG, "TYPE_RENDERER: " + error.rendererException.message)
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
                Sentry.captureException(error!!.unexpectedException)
                Log.e(activity.TAG, "TYPE_UNEXPECTED: " + error.unexpectedException.message)
            }
        }
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        Log.d(activity.TAG, "onShuffleModeEnabledChanged")
    }
}

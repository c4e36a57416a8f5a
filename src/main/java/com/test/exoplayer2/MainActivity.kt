/*
 * Plays a fixed list of video paths as one continuous ExoPlayer queue, starting at the path passed
 * in the launching intent, with screen capture blocked and a watermark that keeps moving over the
 * video. onCreate does all setup in one pass: window flags and edge-to-edge layout, view lookup,
 * the start index, control listeners, the watermark, the system-bar listener, and then the player.
 * It queues one progressive source per path through a cipher-aware data source factory and starts
 * playback. The lazily built defaultVideoPaths array feeds both the start-index lookup and the
 * queue loop, so queue positions match array positions. onPause and onResume pass the playback
 * position to each other through savedPosition.
 */
package com.test.exoplayer2

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core.nullOf
import app.core.CipherDataSourceFactory
import app.core.ClickHandler
import app.core.CryptoHolder
import app.core.InsetsListener
import app.core.PlayerListener
import app.core.UserPrefs
import app.core.VideoExtensions
import app.core.SpeedOptionClickListener
import app.core.SystemUiVisibilityListener
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.BalloonAnimation
import androidx.appcompat.app.AppCompatActivity
import ir.liveamooz.R
import kotlin.jvm.internal.Ref
import kotlin.random.Random

class MainActivity : AppCompatActivity() {
    val TAG = "MainActivity"
    companion object {
        const val START_INDEX = 0
    }
    /**
     * Assigned only in onCreate, so onPause, onResume and onDestroy rely on onCreate having run
     * first.
     */
    lateinit var player: SimpleExoPlayer
    private lateinit var playerView: PlayerView
    /**
     * Position in milliseconds within the current item, written in onPause and read in onResume;
     * it is 0 until the first pause, so the first onResume after onCreate seeks to the start of
     * the start item.
     */
    private var savedPosition: Long = 0

    private lateinit var lExoController: LinearLayout
    lateinit var ibSpeed: ImageButton
    private lateinit var ibFullscreen: ImageButton
    private lateinit var tvWatermarkLeft: TextView
    private lateinit var tvWatermarkRight: TextView


    /**
     * Carries only the delayed hiding of the system bars, because updateControlsVisibility clears
     * every pending post on this handler.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Evaluated once, on first access. A null result gives an empty array, which leaves the queue
     * empty, and the array order fixes each path's queue index.
     */
    private val defaultVideoPaths by lazy {
        nullOf(HistoryKeysProvider)
        EnabledNamesProvider() as Array<String>? ?: arrayOf()
    }

    /**
     * Index into defaultVideoPaths; it stays 0 unless the intent's path is found in that array.
     */
    private var startIndex = START_INDEX

    private val insetsController by lazy {
        WindowInsetsControllerCompat(window, window.decorView)
    }

    /**
     * Built on the first read of speedMenu.value and reused after that. The seven option views
     * share one balloon.
     */
    @JvmField val speedMenu: Lazy<Balloon> = lazy {
        val builder = Balloon.Builder(this)
        builder.setLayout(R.layout.layout_menu_speed)
        // Sizes below are given in dp and converted to pixels
        val wrapSize = Int.MIN_VALUE.toFloat()
        builder.width = Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, wrapSize, Resources.getSystem().displayMetrics
            )
        )
        builder.height = Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, wrapSize, Resources.getSystem().displayMetrics
            )
        )
        builder.arrowSize = Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
            )
        )
        builder.arrowPosition = 0.5f
        builder.setArrowOrientation(ArrowOrientation.BOTTOM)
        builder.cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16.0f, Resources.getSystem().displayMetrics
        )
        builder.alpha = 0.9f
        builder.backgroundColor = Color.WHITE
        builder.balloonAnimation = BalloonAnimation.OVERSHOOT
        val balloon = builder.build()
        val tvId = listOf(
            R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7
        )
        // Each option's listener gets the full list of views, its own view, the activity and the
        // balloon.
        val speedViews = tvId.map { balloon.getContentView().findViewById<TextView>(it) }
        val activity = this@MainActivity

        speedViews.forEach { tv ->
            tv.setOnClickListener(SpeedOptionClickListener(speedViews, tv, activity, balloon))
        }
        balloon
    }

    val mediaQueue: ConcatenatingMediaSource by lazy { ConcatenatingMediaSource() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        val window = window
        // Lets the content draw behind the system bars. Older versions OR the layout flags into
        // the current visibility, so flags already set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            // For devices running Android versions below 30 (R)
            @Suppress("DEPRECATION") val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            @Suppress("DEPRECATION") decorView.systemUiVisibility =
                decorView.systemUiVisibility or uiOptions
        }
        setContentView(R.layout.activity_main)
        playerView = findViewById(R.id.exoPlayer)
        lExoController = findViewById(R.id.lExoController)
        ibSpeed = findViewById(R.id.exo_speed)
        ibFullscreen = findViewById(R.id.exo_fullscreen)
        tvWatermarkLeft = findViewById(R.id.tvWatermarkLeft)
        tvWatermarkRight = findViewById(R.id.tvWatermarkRight)

        val intent = intent
        if (intent != null) {
            val videoPath = intent.getStringExtra("videoPath")
            if (videoPath != null) {
                // Exact string match; with duplicate paths the first occurrence wins, and -1 keeps
                // the default index 0.
                val startIndex = defaultVideoPaths.indexOf(videoPath)
                if (startIndex != -1) {
                    this.startIndex = startIndex
                }
            }
        }

        // Converts dp to px with the system density and truncates the result, for example 64 dp at
        // density 2.75 gives 176 px.
        fun getLayoutMargins(dpValue: Float): Int {
            val displayMetrics = Resources.getSystem().displayMetrics
            val px = dpValue * displayMetrics.density
            return px.toInt()
        }

        fun setupListeners() {
            // Both buttons use ClickHandler and are told apart only by the code, 0 for speed and 1
            // for fullscreen.
            ibSpeed.setOnClickListener(ClickHandler(this, 0))
            ibFullscreen.setOnClickListener(ClickHandler(this, 1))
        }


        setupListeners()

        // Both labels get the same text; positionWatermarks decides which one is shown.
        tvWatermarkLeft.text = UserPrefs.phone
        tvWatermarkRight.text = UserPrefs.phone

        WatermarkHelper.positionWatermarks(
            this, tvWatermarkLeft, tvWatermarkRight
        )

        // When the bars are shown, the controls move up to 64 dp from the bottom and the bars are
        // hidden again after 3 s. Clearing earlier posts first gives the latest show the full 3 s.
        // When the bars are hidden, the margin drops to 12 dp.
        val updateControlsVisibility: (Boolean) -> Unit = { visible ->
            val layoutParams = lExoController.layoutParams as FrameLayout.LayoutParams
            if (visible) {
                layoutParams.bottomMargin = getLayoutMargins(64.0f)
                lExoController.layoutParams = layoutParams
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(Runnable { insetsController.hide(WindowInsetsCompat.Type.systemBars()) }, 3000L)
            } else {
                layoutParams.bottomMargin = getLayoutMargins(12.0f)
                lExoController.layoutParams = layoutParams
            }
        }

        // The listener type depends on the API level, but both get the same callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION") window.decorView.setOnApplyWindowInsetsListener(
                InsetsListener(
                    updateControlsVisibility
                )
            )
        } else {
            @Suppress("DEPRECATION") window.decorView.setOnSystemUiVisibilityChangeListener(
                SystemUiVisibilityListener(
                    updateControlsVisibility
                )
            )
        }


        val bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(this, trackSelectionFactory)


        // Stops a player this instance already holds before it is replaced.
        if (this::player.isInitialized) player.stop(false)


        val renderersFactory = DefaultRenderersFactory(this)
        val loadControl = DefaultLoadControl()
        val videoPlayer = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build()

        player = videoPlayer
        playerView.setPlayer(videoPlayer)


        val extractorsFactory = DefaultExtractorsFactory()


        // Each path becomes one source appended at the end of the queue, so queue index equals
        // array index, which seekTo(startIndex) depends on.
        for (videoPath in defaultVideoPaths) {
            val uri = Uri.parse(videoPath)
            // A path counts as encrypted when it ends with an entry of liveExtensions, as the
            // access check decides (HistoryActivity.hasAnyExtension).
            val isEncrypted =
                VideoExtensions.liveExtensions.any { videoPath.endsWith(it) }

            // Every source shares the same cipher, key and IV from CryptoHolder; only isEncrypted
            // differs per path.
            val cipher = CryptoHolder.decryptCipher
            val key = CryptoHolder.secretKeySpec
            val iv = CryptoHolder.ivParameterSpec

            val cipherFactory = CipherDataSourceFactory(
                cipher, key, iv, bandwidthMeter, isEncrypted
            )

            val source = ProgressiveMediaSource.Factory(cipherFactory, extractorsFactory).createMediaSource(
                MediaItem.fromUri(uri)
            )

            synchronized(mediaQueue) {
                mediaQueue.addMediaSource(mediaQueue.size, source)
            }
        }

        // A new flag holder is shared with PlayerListener for the life of this player.
        val eventsRecorder = Ref.BooleanRef()
        player.addListener(PlayerListener(this, eventsRecorder))
        // Prepares with position and state reset, then jumps to the start item.
        player.prepare(mediaQueue, true, true)
        player.seekTo(startIndex, -1)

        player.playWhenReady = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here and cannot be used again.
        player.release()
    }

    override fun onPause() {
        super.onPause()
        // Pauses and keeps the position, but the player itself stays prepared.
        player?.let {
            savedPosition = it.currentPosition
            it.playWhenReady = false
        }
    }

    override fun onResume() {
        super.onResume()
        player?.let {
            // This overload seeks within the current item, so the queue index is kept.
            it.seekTo(savedPosition)
            it.playWhenReady = true
        }
    }

    internal fun getMediaQueue() = mediaQueue

    object WatermarkHelper {
        fun positionWatermarks(
            context: Context, tvWatermarkLeft: TextView, tvWatermarkRight: TextView
        ) {
            tvWatermarkLeft.visibility = View.GONE
            tvWatermarkRight.visibility = View.GONE

            // For example, a height of 2000 px gives a center of 1000, so the margin is drawn from
            // 600 up to 1399, because nextInt excludes its upper bound.
            val screenHeight = context.resources.displayMetrics.heightPixels
            val centerTopMargin = screenHeight / 2
            val minTopMargin = centerTopMargin - screenHeight / 5
            val maxTopMargin = centerTopMargin + screenHeight / 5

            val topMargin = Random.nextInt(minTopMargin, maxTopMargin)

            // nextInt(1, 3) returns only 1 or 2, each equally likely.
            val selectedWatermark = when (Random.nextInt(1, 3)) {
                1 -> {
                    tvWatermarkLeft
                }

                2 -> {
                    tvWatermarkRight
                }

                else -> {
                    TODO()
                }
            }

            selectedWatermark.visibility = View.VISIBLE

            (selectedWatermark.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.topMargin = topMargin
                selectedWatermark.layoutParams = this
            }

            // Runs itself again after 1 to 10 seconds (nextInt(1, 11) times 1000 ms). Each run
            // posts the next one on a new main-thread handler, so clearing the activity's handler
            // does not stop this cycle.
            Handler(Looper.getMainLooper()).postDelayed(
                Runnable { positionWatermarks(context, tvWatermarkLeft, tvWatermarkRight) },
                (Random.nextInt(1, 11) * 1000).toLong()
            )
        }

    }

}

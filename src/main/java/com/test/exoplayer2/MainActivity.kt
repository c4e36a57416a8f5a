package com.test.exoplayer2

import android.content.Context
import android.content.res.Resources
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
import core.CallbackRunner
import app.core.CipherDataSourceFactory
import core.ControlClickListener
import app.core.CryptoHolder
import core.InsetsListenerAdapter
import app.core.PlayerListener
import app.core.UserPrefs
import app.core.VideoExtensions
import core.ViewClickListener
import core.VisibilityListenerAdapter
import com.google.android.exoplayer2.ui.PlayerView
import com.skydoves.balloon.Balloon
import d.d_2
import e.h_2
import ir.liveamooz.R
import kotlin.random.Random

class MainActivity : h_2() {
    private val tag="MainActivity"
    companion object {
        private const val START_INDEX = 0
    }
    private var player: f1.a0_2? = null
    private lateinit var playerView: PlayerView
    private var savedPosition: Long = 0

    private lateinit var lExoController: LinearLayout
    private lateinit var ibSpeed: ImageButton
    private lateinit var ibFullscreen: ImageButton
    private lateinit var tvWatermarkLeft: TextView
    private lateinit var tvWatermarkRight: TextView


    private val handler = Handler(Looper.getMainLooper())

    private val defaultVideoPaths by lazy {
        CallbackRunner.run(PathsInitializer)
        EnabledNamesProvider() as Array<String>? ?: arrayOf()
    }

    private var startIndex = START_INDEX

    private val insetsController by lazy {
        i0.e0_2(window, window.decorView)
    }

    private val speedMenu: Balloon by lazy {
        val builder = Balloon.a_2(this)
        builder.y = R.layout.layout_menu_speed
        // Sizes below are given in dp and converted to pixels
        val wrapSize = Int.MIN_VALUE.toFloat()
        builder.a = d_2.o(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, wrapSize, Resources.getSystem().displayMetrics
            )
        )
        builder.c = d_2.o(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, wrapSize, Resources.getSystem().displayMetrics
            )
        )
        builder.D = builder.D
        builder.f = d_2.o(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
            )
        )
        builder.g = 0.5f
        builder.a(com.skydoves.balloon.a_2.BOTTOM)
        builder.m = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16.0f, Resources.getSystem().displayMetrics
        )
        builder.w = 0.9f
        builder.l = -1
        builder.G = com.skydoves.balloon.b_2.OVERSHOOT
        val balloon = Balloon(builder.R, builder, null)
        val tvId = listOf(
            R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7
        )
        // Each of the seven speed entries is looked up inside the balloon's own content view.
        // Every listener receives the full list so it can act on all the entries, not only the one
        // tapped.
        val speedViews = tvId.map { balloon.a.d.findViewById<TextView>(it) }
        val activity = this@MainActivity

        speedViews.forEach { tv ->
            tv.setOnClickListener(ViewClickListener(speedViews, tv, activity, balloon))
        }
        balloon
    }

    private val mediaQueue: y1.f_2 by lazy { y1.f_2() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops the window contents from appearing in screenshots, screen recordings
        // and non-secure displays. It is set before any content is shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        val window = window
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
                // indexOf returns -1 when the path is not in the list. In that case startIndex
                // keeps START_INDEX and playback begins at the first item.
                val startIndex = defaultVideoPaths.indexOf(videoPath)
                if (startIndex != -1) {
                    this.startIndex = startIndex
                }
            }
        }

        // Converts dp to pixels with the system density and truncates toward zero. For example, 64
        // dp at density 2.75 gives 176 px.
        fun getLayoutMargins(dpValue: Float): Int {
            val displayMetrics = Resources.getSystem().displayMetrics
            val px = dpValue * displayMetrics.density
            return px.toInt()
        }

        fun setupListeners() {
            ibSpeed.setOnClickListener(ControlClickListener(this, 0))
            ibFullscreen.setOnClickListener(ControlClickListener(this, 1))
        }


        setupListeners()

        val phone = UserPrefs.instance
        tvWatermarkLeft.text = phone.getPhone2()
        tvWatermarkRight.text = phone.getPhone2()

        WatermarkHelper.positionWatermarks(
            this, tvWatermarkLeft, tvWatermarkRight
        )

        val updateControlsVisibility: (Boolean) -> Unit = { visible ->
            val layoutParams = lExoController.layoutParams as FrameLayout.LayoutParams
            if (visible) {
                // The controller sits higher (64 dp) while the system bars are shown and drops to
                // 12 dp when they are hidden.
                layoutParams.bottomMargin = getLayoutMargins(64.0f)
                lExoController.layoutParams = layoutParams
                // Clearing pending callbacks first means only one delayed task is queued at a
                // time. Repeated visibility changes restart the 3-second countdown instead of
                // stacking up.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(androidx.appcompat.widget.e1_2(this), 3000L)
            } else {
                layoutParams.bottomMargin = getLayoutMargins(12.0f)
                lExoController.layoutParams = layoutParams
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION") window.decorView.setOnApplyWindowInsetsListener(
                InsetsListenerAdapter(
                    updateControlsVisibility
                )
            )
        } else {
            @Suppress("DEPRECATION") window.decorView.setOnSystemUiVisibilityChangeListener(
                VisibilityListenerAdapter(
                    updateControlsVisibility
                )
            )
        }


        val bandwidthMeter = l2.g_2()
        val trackSelectionFactory = j2.a_2.a_3(bandwidthMeter)
        val trackSelector = j2.c_2(trackSelectionFactory)


        player?.q(false)


        val renderersFactory = f1.f_2(this)
        val loadControl = f1.d_2()
        val videoPlayer = f1.a0_2(renderersFactory, trackSelector, loadControl, null)

        player = videoPlayer
        playerView.setPlayer(videoPlayer)


        val extractorsFactory = k1.c_2()


        // Sources are appended in the same order as defaultVideoPaths. This keeps startIndex,
        // taken from that array, pointing at the requested video.
        for (videoPath in defaultVideoPaths) {
            val uri = Uri.parse(videoPath)
            // A path counts as encrypted when it contains any entry of liveExtensions as a
            // substring, anywhere in the string.
            val isEncrypted =
                VideoExtensions.liveExtensions.any { videoPath.contains(it) }

            val cipher = CryptoHolder.decCipher
            val key = CryptoHolder.secretKeySpec
            val iv = CryptoHolder.ivParameterSpec

            val cipherFactory = CipherDataSourceFactory(
                cipher, key, iv, bandwidthMeter, isEncrypted
            )

            val source = y1.j_2(
                uri, cipherFactory, extractorsFactory, null, null
            )

            // Appending at m.size under the queue's lock keeps each insertion position consistent
            // with the current size.
            synchronized(mediaQueue) {
                mediaQueue.C(mediaQueue.m.size, source, null)
            }
        }

        val eventsRecorder = l4.r_2()
        player?.b?.j(PlayerListener(this, eventsRecorder))
        // The queue must be handed to the player before the jump to startIndex below.
        player?.b(mediaQueue, true, true)
        player?.l(startIndex, -1)

        player?.b?.g(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.a()
    }

    override fun onPause() {
        super.onPause()
        // The position is captured before pausing so onResume can seek back to it.
        player?.let {
            savedPosition = it.H()
            it.b.g(false)
        }
    }

    override fun onResume() {
        super.onResume()
        player?.let {
            it.j.L()
            // Seeks to the position captured in onPause. It stays 0 if the activity was never
            // paused.
            it.b.D(savedPosition)
            it.b.g(true)
        }
    }

    internal fun getMediaQueue() = mediaQueue

    object WatermarkHelper {
        fun positionWatermarks(
            context: Context, tvWatermarkLeft: TextView, tvWatermarkRight: TextView
        ) {
            // Both watermarks are hidden first, so only the one chosen below becomes visible.
            tvWatermarkLeft.visibility = View.GONE
            tvWatermarkRight.visibility = View.GONE

            // The top margin falls in the middle band of the screen, within a fifth of the height
            // either side of centre. For a height of 2000 the range is 600 to 1399, because
            // nextInt excludes the upper bound.
            val screenHeight = context.resources.displayMetrics.heightPixels
            val centerTopMargin = screenHeight / 2
            val minTopMargin = centerTopMargin - screenHeight / 5
            val maxTopMargin = centerTopMargin + screenHeight / 5

            val topMargin = Random.nextInt(minTopMargin, maxTopMargin)

            // nextInt(1, 3) returns only 1 or 2, so one of the two watermarks is always picked.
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

            // The follow-up runs after a random whole number of seconds, from 1 to 10 (1000 to
            // 10000 ms).
            Handler(Looper.getMainLooper()).postDelayed(
                androidx.emoji2.text.e_2(context, tvWatermarkLeft, tvWatermarkRight),
                (Random.nextInt(1, 11) * 1000).toLong()
            )
        }

    }

}

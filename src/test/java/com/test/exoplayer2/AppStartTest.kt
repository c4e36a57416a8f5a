package com.test.exoplayer2

import android.view.View
import app.core.UserPrefs
import app.json.JsonStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * The app and its launcher: App sets the JSON prefs store, the start screen opens on its splash step,
     * then runs the start check against the backend. Prints what the screen then shows (the README's
     * start command runs this test alone).
     */
    @Test
    fun appStartsOnTheSplashStep() {
        val backend = Screens.backendOnline()
        val controller = Robolectric.buildActivity(LoginActivity::class.java).create()
        val login = controller.get()
        UserPrefs.phone = "09120000000"
        // The JSON prefs store keeps strings quoted, so the raw value includes the quotes.
        assertEquals("\"09120000000\"", JsonStore.prefs.getString("phone", null))
        // Checked right after create, before start and resume let the start check run.
        assertEquals(View.VISIBLE, login.lSplash.visibility)
        assertEquals(View.GONE, login.lLogin.visibility)
        controller.start().resume().visible()
        // Waits for both the request and the move to step 2, since the request can be seen before
        // its reply is handled.
        Screens.waitFor("the start check") { "/api/v1/player/check-unique-id" in backend.requests && login.loginStep == 2 }
        println("Start screen: title='${login.tvTitle.text}' texts=${Screens.visibleTexts(login)} " +
            "toast=${Screens.latestToast()} dialog=${Screens.latestDialogMessage()}")
    }
}

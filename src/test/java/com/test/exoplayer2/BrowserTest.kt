package com.test.exoplayer2

import android.content.Intent
import android.view.View
import app.core.UserPrefs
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
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    private lateinit var backend: Backend
    private lateinit var account: Backend.Account
    private val page = "https://portal.example/course/12/lesson?part=3"

    /**
     * Each test gets a fresh backend and account, and issueLink needs the account's user id.
     */
    @Before
    fun setUp() {
        backend = Screens.backendOnline()
        account = Screens.signedInUser(backend)
    }

    /**
     * setup() runs create through resume, so the screen reads the url extra at once; passing null
     * puts a null extra.
     */
    private fun open(link: String?): BrowserActivity =
        Robolectric.buildActivity(BrowserActivity::class.java, Intent().putExtra("url", link)).setup().get()

    private fun error(browser: BrowserActivity) = browser.tvErrorMessage.text.toString()

    /** A link the service issued is verified, the device registered, and its page loaded, then watermarked. */
    @Test
    fun issuedLinkLoadsItsPage() {
        // The page loads only after the signature check and device registration, which are both
        // backend calls, so the test waits for the load.
        val browser = open(backend.issueLink(account.userId, page))
        Screens.waitFor("the page") { shadowOf(browser.webView).lastLoadedUrl != null }
        assertEquals(page, shadowOf(browser.webView).lastLoadedUrl)
        assertEquals(BrowserActivity.LoadState.Loading, browser.state)
        assertEquals(View.VISIBLE, browser.pbLoading.visibility)
        assertTrue(backend.requests.containsAll(listOf("/api/v1/verify-signature", "/api/v1/safe-browser/set-user-machine-id")))

        // Robolectric's WebView does not finish pages on its own, so onPageFinished is fired by
        // hand to reach Loaded.
        shadowOf(browser.webView).webViewClient.onPageFinished(browser.webView, page)
        assertEquals(BrowserActivity.LoadState.Loaded, browser.state)
        assertEquals(View.VISIBLE, browser.webView.visibility)
        // Both watermark views show the same number, and exactly one of them is visible.
        val watermarks = listOf(browser.tvWatermarkLeft, browser.tvWatermarkRight)
        assertEquals(listOf("09121111111", "09121111111"), watermarks.map { it.text.toString() })
        assertEquals(1, watermarks.count { it.visibility == View.VISIBLE })
    }

    @Test
    fun noLinkIsAnErrorAtOnce() {
        // A missing link fails before any backend call, so no waiting is needed.
        val browser = open(null)
        assertEquals(BrowserActivity.LoadState.Error, browser.state)
        assertEquals("امکان نمایش این صفحه وجود ندارد.", error(browser))
        assertTrue(backend.requests.isEmpty())
    }

    /** A link whose signature the service did not issue is refused. */
    @Test
    fun foreignSignatureIsRefused() {
        // Decodes the link after its scheme, swaps only the DigitalSignature value, and re-encodes
        // it, so nothing else in the link differs.
        val issued = String(Base64.getDecoder().decode(backend.issueLink(account.userId, page).removePrefix("safebrowser://")))
        val forged = issued.replace(Regex("\"DigitalSignature\":\"[^\"]*\""), "\"DigitalSignature\":\"Zm9yZ2Vk\"")
        val browser = open("safebrowser://" + Base64.getEncoder().encodeToString(forged.toByteArray()))
        Screens.waitFor("the refusal") { browser.state == BrowserActivity.LoadState.Error }
        assertEquals("دسترسی لازم برای مشاهده این صفحه را ندارید.", error(browser))
        // The refusal comes before device registration.
        assertTrue("/api/v1/safe-browser/set-user-machine-id" !in backend.requests)
    }

    /** A device the service does not know gets no access. */
    @Test
    fun unknownDeviceIsRefused() {
        // The backend does not know this device id: registration is attempted, access is refused,
        // and no page loads.
        UserPrefs.deviceId = "device-2"
        val browser = open(backend.issueLink(account.userId, page))
        Screens.waitFor("the refusal") { "/api/v1/safe-browser/set-user-machine-id" in backend.requests && browser.state == BrowserActivity.LoadState.Error }
        assertEquals("دسترسی لازم برای مشاهده این صفحه را ندارید.", error(browser))
        assertNull(shadowOf(browser.webView).lastLoadedUrl)
    }

    /** A page that fails shows the error; back closes the screen. */
    @Test
    fun pageErrorAndBack() {
        val browser = open(backend.issueLink(account.userId, page))
        Screens.waitFor("the page") { shadowOf(browser.webView).lastLoadedUrl != null }
        // The load error is raised by hand after loading starts, and it gives the retry text
        // rather than the access text.
        browser.webView.f.onPageError(-2, "net::ERR_NAME_NOT_RESOLVED", page)
        assertEquals(BrowserActivity.LoadState.Error, browser.state)
        assertEquals(View.VISIBLE, browser.lMessage.visibility)
        assertEquals("خطا، لطفا مجددا تلاش نمایید", error(browser))
        // Back finishes the activity.
        browser.btBack.performClick()
        assertTrue(browser.isFinishing)
    }
}

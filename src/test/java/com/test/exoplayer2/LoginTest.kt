/*
 * Drives LoginActivity, the start screen, against a stub backend that records each requested path
 * in backend.requests and can drop a path or answer it with non-JSON. On start the screen runs its
 * device checks. It then requests /api/v1/player/update-android-notification and
 * /api/v1/player/check-unique-id in that order. A registered device goes on to HistoryActivity.
 * Otherwise the screen shows loginStep 2, the login form, from which a phone login moves to step
 * 3, the code. Tests wait with Screens.waitFor for the asynchronous answers and read results from
 * toasts, dialogs, UserPrefs and Statics.
 */
package com.test.exoplayer2

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.core.CryptoHolder
import app.core.Statics
import app.core.UserPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.Backend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var backend: Backend
    private lateinit var account: Backend.Account
    /**
     * Only suOnThePathIsRefused creates this file; tearDown deletes it after every test so that no
     * later test is refused.
     */
    private val devicePathSu = File("target/device-path/su")

    @Before
    fun setUp() {
        backend = Screens.backendOnline()
        // The phone, email and password of this account are the credentials fillLogin uses below.
        account = backend.addAccount("09121111111", "ali@example.com", "secret")
        // Starts with no course ids, so the assertions on pendingPaths see only what a login
        // stores.
        Statics.pendingPaths = arrayOfNulls(0)
        // "device-1" is the id that registerDevice pairs with the account in the tests whose
        // device is let in.
        UserPrefs.deviceId = "device-1"
        shadowOf(Screens.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        devicePathSu.delete()
    }

    private fun start(intent: Intent? = null): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    private fun startOnStep2(): LoginActivity {
        val login = start()
        // With no registered device, the start check ends on step 2 and shows the server's message
        // in a dialog; it is dismissed so later dialog reads see only newer dialogs.
        Screens.waitFor("the login step") { login.loginStep == 2 }
        ShadowDialog.getLatestDialog()?.dismiss()
        return login
    }

    /** Logs in by phone, which sends the code and opens step 3. */
    private fun startOnCodeStep(): LoginActivity {
        val login = startOnStep2()
        // A digits-only user logs in by phone, which sends the code.
        fillLogin(login, "09121111111", "secret", true)
        Screens.waitFor("the code step") { login.loginStep == 3 }
        return login
    }

    /**
     * Returns and removes the next started intent, or null when none is queued.
     */
    private fun nextStarted(login: LoginActivity): Intent? = shadowOf(login).nextStartedActivity

    /** A registered device stores the user, its courses and key, then opens the video list. */
    @Test
    fun registeredDeviceOpensTheVideoList() {
        backend.registerDevice(account.userId, "device-1")
        account.courses[7L] = "Course seven"
        val login = start()
        Screens.waitFor("the video list") { login.isFinishing }
        assertEquals(HistoryActivity::class.java.name, nextStarted(login)!!.component!!.className)
        assertEquals(account.userId, UserPrefs.userId)
        assertEquals("09121111111", UserPrefs.phone)
        // The course key 7L is stored as the string "7".
        assertEquals(listOf("7"), Statics.pendingPaths.toList())
        assertNotNull(CryptoHolder.decryptCipher)
        // Exactly these two requests, in this order; the start check sends nothing else.
        assertEquals(listOf("/api/v1/player/update-android-notification", "/api/v1/player/check-unique-id"), backend.requests)
    }

    /** The server's popup shows first; the video list opens when it is dismissed. */
    @Test
    fun popupShowsBeforeTheVideoList() {
        backend.registerDevice(account.userId, "device-1")
        account.popupType = "info"
        account.popupTitle = "دوره جدید اضافه شد"
        val login = start()
        Screens.waitFor("the popup") { Screens.latestDialogMessage() == "دوره جدید اضافه شد" }
        // The screen stays open while the popup shows.
        assertFalse(login.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()
        Screens.waitFor("the video list") { login.isFinishing }
    }

    /** An unregistered device gets the server's message and the login step. */
    @Test
    fun unregisteredDeviceGoesToLogin() {
        val login = start()
        Screens.waitFor("the login step") { login.loginStep == 2 }
        assertEquals("این دستگاه ثبت نشده است.", Screens.latestDialogMessage())
        assertEquals(View.VISIBLE, login.lLogin.visibility)
        assertEquals(View.VISIBLE, login.btRetry.visibility)
        assertNull(UserPrefs.userId)
    }

    /** Without network there is a toast, the retry button, and no request. */
    @Test
    fun noNetworkShowsRetry() {
        Screens.setWifi(false)
        val login = start()
        assertEquals("لطفا به اینترنت متصل شوید.", Screens.latestToast())
        assertEquals(View.VISIBLE, login.btRetry.visibility)
        // The retry button shows and the progress is hidden even though no request was made.
        assertEquals(View.GONE, login.pbSplash.visibility)
        assertTrue(backend.requests.isEmpty())
    }

    /** A failed request hides the progress and offers retry; an answer that is no JSON is reported. */
    @Test
    fun failedRequestsOfferRetry() {
        // The backend gives no answer for this path, so the device check request fails.
        backend.dropped.add("/api/v1/player/check-unique-id")
        val login = start()
        Screens.waitFor("the failure") { "/api/v1/player/check-unique-id" in backend.requests && login.btRetry.visibility == View.VISIBLE }
        assertEquals(View.GONE, login.pbSplash.visibility)
        assertEquals("خطا در ارتباط با سرور، لطفا مجددا تلاش کنید.", Screens.latestToast())
        assertTrue(login.btRetry.isEnabled)
        backend.dropped.clear()
        // This path now answers with a body that is not JSON; the start check still reaches step
        // 2, and a toast with the error prefix asserted below reports the failure.
        backend.maintenance.add("/api/v1/player/update-android-notification")
        login.btRetry.performClick()
        Screens.waitFor("the check to go on") { login.loginStep == 2 }
        assertTrue(Screens.latestToast()!!.startsWith("با عرض پوزش خطایی رخ داده است"))
    }

    /** A login answer that is neither success nor 4xx shows the error toast. */
    @Test
    fun serverErrorOnLoginShowsTheToast() {
        val login = startOnStep2()
        // The login's register-device request gets a non-JSON answer, which is neither success nor
        // a 4xx.
        backend.maintenance.add("/api/v1/player/register-device")
        fillLogin(login, "09121111111", "secret", true)
        Screens.waitFor("the error toast") { Screens.latestToast()?.startsWith("با عرض پوزش") == true }
        // The screen stays on step 2 with the login button enabled again.
        assertEquals(2, login.loginStep)
        assertTrue(login.btLogin.isEnabled)
    }

    /** A newer version asks for the update; "remind later" goes on with the device check, "update" opens the file. */
    @Test
    fun optionalUpdateCanBePutOff() {
        backend.latestVersion = "1.0.0.8"
        val login = start()
        Screens.waitFor("the update dialog") { Screens.latestDialogMessage() == "نسخه جدید برنامه منتشر شد." }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("بعدا یادآوری کن", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        // The positive button opens backend.updateFile with ACTION_VIEW; the same dialog's
        // negative button is clicked afterwards, so the dialog must still respond after the
        // positive click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.waitFor("the update file") { shadowOf(login).peekNextStartedActivity() != null }
        val update = nextStarted(login)!!
        assertEquals(Intent.ACTION_VIEW, update.action)
        assertEquals(backend.updateFile, update.dataString)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Screens.waitFor("the device check") { "/api/v1/player/check-unique-id" in backend.requests }
    }

    /** A forced update only offers to exit, which closes the app. */
    @Test
    fun forcedUpdateExits() {
        // A forced update differs from the optional one only in updateForce, and its negative
        // button exits.
        backend.latestVersion = "1.1.0.0"
        backend.updateForce = true
        val login = start()
        Screens.waitFor("the update dialog") { Screens.latestDialogMessage() == "نسخه جدید برنامه منتشر شد." }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("خروج", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Screens.waitFor("the exit") { login.isFinishing }
        // The device check is never requested after the exit.
        assertFalse("/api/v1/player/check-unique-id" in backend.requests)
    }

    /**
     * Every refusal shows the same toast and the retry button with no request made, so the device
     * checks run before any network call.
     */
    private fun assertRefused() {
        val login = start()
        assertEquals("دستگاه شما مجاز به استفاده از این برنامه نمی باشد.", Screens.latestToast())
        assertEquals(View.VISIBLE, login.btRetry.visibility)
        assertTrue(backend.requests.isEmpty())
    }

    /** The start screen's device checks each refuse a device that fails them. */
    @Test
    fun emulatorIsRefused() {
        // Only the build fingerprint differs from the other tests.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:14/UE1A/123:userdebug/dev-keys")
        assertRefused()
    }

    @Test
    fun testKeysBuildIsRefused() {
        // Only the build tags are changed.
        ShadowBuild.setTags("test-keys")
        assertRefused()
    }

    @Test
    fun suOnThePathIsRefused() {
        devicePathSu.parentFile!!.mkdirs()
        // A shell script is written at devicePathSu for the check to find.
        devicePathSu.writeText("#!/system/bin/sh\n")
        assertRefused()
    }

    @Test
    fun rootManagerAppIsRefused() {
        // The package named here is installed in the shadow package manager.
        shadowOf(Screens.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        assertRefused()
    }

    /** Retry runs the start check again. */
    @Test
    fun retryRunsTheCheckAgain() {
        val login = startOnStep2()
        login.btRetry.performClick()
        // One check comes from the start and one from the retry.
        Screens.waitFor("a second check") { backend.requests.count { it.endsWith("check-unique-id") } == 2 }
    }

    /** The terms link opens the terms page. */
    @Test
    fun termsLinkOpensThePage() {
        val login = startOnStep2()
        login.tvAcceptRule.performClick()
        val page = nextStarted(login)!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        // Only the start of the percent-encoded page address is compared.
        assertTrue(page.dataString!!.startsWith("https://portal.example/page/%D8%B4"))
    }

    private fun fillLogin(login: LoginActivity, user: String, password: String, rules: Boolean) {
        login.etEmailOrPhone.setText(user)
        login.etPassword.setText(password)
        // The terms checkbox must be ticked for the login to be sent.
        login.cbAcceptRules.isChecked = rules
        login.btLogin.performClick()
    }

    /** Blank fields and unaccepted rules stop the login before any request. */
    @Test
    fun loginChecksItsFieldsFirst() {
        val login = startOnStep2()
        val sent = backend.requests.size
        // A user of only spaces counts as blank.
        fillLogin(login, "  ", "secret", true)
        assertEquals("لطفا مقادیر خواسته شده را وارد کنید", Screens.latestToast())
        fillLogin(login, "09121111111", "secret", false)
        assertTrue(Screens.latestToast()!!.startsWith("برای استفاده از نرم افزار ما"))
        // The terms toast is the long kind.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        // Neither refused login sent a request.
        assertEquals(sent, backend.requests.size)
    }

    /** A phone number logs in by phone; the code is sent and step 3 asks for it. */
    @Test
    fun phoneLoginAsksForTheCode() {
        val login = startOnCodeStep()
        assertEquals(account.userId, UserPrefs.userId)
        // The phone login stores the account's token as well as its id and phone.
        assertEquals(account.token, UserPrefs.userToken)
        assertEquals("09121111111", UserPrefs.phone)
        assertEquals(View.VISIBLE, login.btShowEditPhone.visibility)
        // The code message names the phone the code was sent to.
        assertTrue(login.tvConfirmationMessage.text.contains("09121111111"))
        assertTrue(login.btLogin.isEnabled)
    }

    /** A wrong password shows the server's 4xx message. */
    @Test
    fun wrongPasswordShowsTheServerMessage() {
        val login = startOnStep2()
        fillLogin(login, "09121111111", "wrong", true)
        Screens.waitFor("the error") { login.tvLoginError.visibility == View.VISIBLE }
        // The server's 4xx message is shown in tvLoginError, and the screen stays on step 2.
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", login.tvLoginError.text.toString())
        assertEquals(2, login.loginStep)
    }

    /** Anything but digits logs in by email; a confirmed account goes straight back to the start check. */
    @Test
    fun emailLoginOfAConfirmedAccountStartsOver() {
        // With the phone confirmed, an email login skips step 3 and runs the start check again,
        // which stores course 3 as "3" and the account's phone.
        account.phoneConfirmed = true
        account.courses[3L] = "Course three"
        val login = startOnStep2()
        fillLogin(login, "ali@example.com", "secret", true)
        Screens.waitFor("the video list") { login.isFinishing }
        assertEquals("09121111111", UserPrefs.phone)
        assertEquals(listOf("3"), Statics.pendingPaths.toList())
    }

    /** The code step, its navigation, and a wrong then a right code. */
    @Test
    fun confirmCodeStep() {
        val login = startOnCodeStep()
        // Back from step 3 shows the login form; showStep(3) then returns straight to the code
        // form for the next checks.
        login.btBack.performClick()
        assertEquals(View.VISIBLE, login.lLogin.visibility)
        login.showStep(3)
        login.btShowEditPhone.performClick()
        assertEquals(View.VISIBLE, login.lEditPhone.visibility)
        login.btEditPhoneBack.performClick()
        assertEquals(View.VISIBLE, login.lConfirmation.visibility)

        login.btConfirmation.performClick()
        // Unlike the login form's toast, this one ends with a period.
        assertEquals("لطفا مقادیر خواسته شده را وارد کنید.", Screens.latestToast())
        // "00000" is a code the backend does not accept.
        login.etConfirmCode.setText("00000")
        login.btConfirmation.performClick()
        Screens.waitFor("the code error") { login.tvConfirmationError.visibility == View.VISIBLE }
        assertEquals("کد تایید صحیح نیست.", login.tvConfirmationError.text.toString())

        // The right code is read from the backend's SMS outbox for the account's phone.
        login.etConfirmCode.setText(backend.smsOutbox["09121111111"])
        login.btConfirmation.performClick()
        Screens.waitFor("the video list") { login.isFinishing }
        // Both the wrong and the right code reached the backend.
        assertEquals(2, backend.requests.count { it.endsWith("phone_confirm") })
    }

    /** A new phone is sent with the stored token; the server's answer decides the step. */
    @Test
    fun editPhone() {
        val login = startOnCodeStep()
        login.btShowEditPhone.performClick()
        login.btEditPhone.performClick()
        assertEquals("لطفا مقادیر خواسته شده را وارد کنید.", Screens.latestToast())
        // "12345" is refused by the server, whose message shows in tvEditPhoneError.
        login.etNewPhone.setText("12345")
        login.btEditPhone.performClick()
        Screens.waitFor("the phone error") { login.tvEditPhoneError.visibility == View.VISIBLE }
        assertEquals("شماره همراه معتبر نیست.", login.tvEditPhoneError.text.toString())
        login.etNewPhone.setText("09122222222")
        login.btEditPhone.performClick()
        // After a phone change the screen goes back to step 2.
        Screens.waitFor("the login step") { login.loginStep == 2 }
        assertEquals("شماره همراه تغییر کرد.", Screens.latestToast())
        // The backend account now holds the new phone.
        assertEquals("09122222222", account.phone)
    }

    /** A new-phone answer that is not JSON shows the error toast and keeps the edit form. */
    @Test
    fun editPhoneServerErrorShowsTheToast() {
        val login = startOnCodeStep()
        // The phone update now answers with a body that is not JSON.
        backend.maintenance.add("/api/v1/player/user/update/phone")
        login.btShowEditPhone.performClick()
        login.etNewPhone.setText("09122222222")
        login.btEditPhone.performClick()
        Screens.waitFor("the error toast") { Screens.latestToast()?.startsWith("با عرض پوزش") == true }
        Screens.waitFor("the phone error") { login.tvEditPhoneError.visibility == View.VISIBLE }
        // The button is enabled again, and the phone on the backend is unchanged.
        assertTrue(login.btEditPhone.isEnabled)
        assertEquals("09121111111", account.phone)
    }

    /** A safebrowser link opens the browser screen once the device is let in. */
    @Test
    fun safeBrowserLinkOpensTheBrowser() {
        backend.registerDevice(account.userId, "device-1")
        // The link is handed to BrowserActivity unchanged, in the "url" extra, once the registered
        // device passes the start check.
        val link = "safebrowser://e30="
        val login = start(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)))
        Screens.waitFor("the browser") { login.isFinishing }
        val browser = nextStarted(login)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals(link, browser.getStringExtra("url"))
    }
}

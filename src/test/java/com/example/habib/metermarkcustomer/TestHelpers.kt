package com.example.habib.metermarkcustomer

import android.app.Activity
import android.graphics.Insets
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.android.volley.CacheDispatcher
import com.android.volley.NetworkDispatcher
import org.robolectric.RuntimeEnvironment
import com.example.habib.metermarkcustomer.db.MainDatabase
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Runs the main looper until the condition holds, while the app's threads talk to the stand-in server.
fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}

fun preferences() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

// Stores a customer of the stand-in server as LoginActivityVM does after a login.
fun logInAs(customerId: Int) {
    preferences().edit().putInt("customerId", customerId).putString("customerNo", customerId.toString())
        .putString("oldSystemId", "old").putString("photoUrl", "null").putBoolean("isLoggedIn", true).commit()
}

// The message of the newest alert dialog, once one shows.
fun alertMessage(): String {
    waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
    return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
}

fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

// Volley's dispatcher threads that run: each request queue has five until it is stopped.
fun volleyThreads() = Thread.getAllStackTraces().keys.count { it is NetworkDispatcher || it is CacheDispatcher }

// The system bars' insets, 24 pixels at the top and 48 at the bottom, handed to the view.
fun giveSystemBarInsets(view: View) =
    view.dispatchApplyWindowInsets(WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build())

// The build starts the stand-in server just before the tests; the first test waits for it to listen.
private fun waitForServer() {
    val end = System.currentTimeMillis() + 30000
    while (runCatching { java.net.Socket("127.0.0.1", 443).close() }.isFailure) {
        check(System.currentTimeMillis() < end) { "the stand-in server is not listening on port 443" }
        Thread.sleep(100)
    }
}

/**
 * A test of the app under Robolectric, each in a new process as Android would start it: Picasso's
 * content provider, which the manifest names and Robolectric does not start, is started.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startApp() {
        waitForServer()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Each test is a new process to the app: Lifecycle's Application and the open database go.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        MainDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }
}

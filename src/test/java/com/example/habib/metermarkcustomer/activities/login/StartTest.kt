/*
 * Advances the main looper's clock by 2200 ms instead of sleeping, then takes the activity the
 * splash screen started. LoginActivity is built from that very intent and checked for three slider
 * images once its adapter is set.
 */
package com.example.habib.metermarkcustomer.activities.login

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.example.habib.metermarkcustomer.AppTest
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.nextStarted
import com.example.habib.metermarkcustomer.waitUntil
import com.smarteist.autoimageslider.SliderView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app as its launcher starts it: the splash screen, then the login screen with the server's
 * slider images. It prints what each screen shows, so it is also the README's start command.
 */
class StartTest : AppTest() {

    @Test
    fun splashOpensLoginWithSliderImages() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Splash screen: " + splash.findViewById<TextView>(R.id.tVSplashName).text)

        // idleFor runs all posted work that falls due within 2200 ms. If the splash delay were
        // longer, nextStartedActivity would be null and the next line would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        // Building login from the splash's own intent carries over any extras the splash set.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        val slider = login.findViewById<SliderView>(R.id.imageSlider)
        waitUntil { slider.adapter != null }
        assertEquals(3, slider.adapter!!.count)
        println("Login screen: " + slider.adapter!!.count + " slider images from the server, fields for the " +
                "mobile number and the customer number, and the buttons " +
                listOf(R.id.btnLogin, R.id.btnSalientFeatures, R.id.btnNews, R.id.btnCommittee)
                    .joinToString { login.findViewById<Button>(it).text })
        // Null means the login screen started no other screen while loading its slider.
        assertEquals(null, nextStarted(login))
    }
}

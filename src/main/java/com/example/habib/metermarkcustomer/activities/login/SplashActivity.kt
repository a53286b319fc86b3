/*
 * Shows the splash layout for 2200 milliseconds. It then opens LoginActivity with custom enter and
 * exit animations and finishes itself, so pressing Back on the login screen does not return here.
 */
package com.example.habib.metermarkcustomer.activities.login

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.example.habib.metermarkcustomer.R

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val relativeLayout = findViewById<RelativeLayout>(R.id.rLProgress)
        // Lays content out as though the navigation bar were hidden, so the layout stays stable
        // when the system bars change.
        relativeLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION


        // Handler() binds to the looper of the thread running onCreate, so the delayed block runs
        // on the UI thread.
        Handler().postDelayed({
            val intent = Intent(this, LoginActivity::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                val options = ActivityOptions.makeCustomAnimation(this@SplashActivity,
                    R.anim.anim1,
                    R.anim.anim2).toBundle()
                startActivity(intent, options)
            } else {
                startActivity(intent)
            }
            finish()
        }, 2200)
    }
}

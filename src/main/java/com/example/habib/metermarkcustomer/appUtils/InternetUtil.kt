package com.example.habib.metermarkcustomer.appUtils

import android.content.Context

/**
 * One instance for the whole app, on the application context.
 */
class InternetUtil private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: InternetUtil? = null

        fun get(context: Context): InternetUtil = INSTANCE ?: synchronized(this) {
            INSTANCE ?: InternetUtil(context.applicationContext).also { INSTANCE = it }
        }
    }
}

package com.example.habib.metermarkcustomer.appUtils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.example.habib.metermarkcustomer.R
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * Helpers shared by every screen, called as statics from Java too.
 */
object AppUtils {

    // Callers wait 10 seconds on their futures, so a request gives up within that and is not
    // sent twice.
    @JvmStatic
    fun customizeRequest(request: Request<*>) {
        request.retryPolicy = DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    @JvmStatic
    fun showAlertBox(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    @JvmStatic
    fun showInternetDialog(activity: Activity) {
        showAlertBox(activity, AppText.error, AppText.NO_INTERNET_MESSAGE_MESSAGE)
    }

    @JvmStatic
    fun isConnectionAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun checkInternetConnection(context: Context): Boolean = isConnectionAvailable(context)

    // NoConnectionError is a NetworkError, so it is told apart first.
    @JvmStatic
    fun errorListener(error: VolleyError): String = when (error) {
        is NoConnectionError -> AppText.NO_INTERNET_MESSAGE_MESSAGE
        is AuthFailureError -> AppText.AUTHENTICATION_ERROR_MESSAGE
        is NetworkError -> AppText.NETWORK_ERROR_MESSAGE
        is ParseError -> AppText.PARSE_ERROR_MESSAGE
        is TimeoutError -> AppText.CONNECTION_TIMEOUT_ERROR_MESSAGE
        else -> AppText.SOMETHING_WRONG
    }

    /**
     * The same headers as APIRequest sends without a stored organization user.
     */
    @JvmStatic
    fun getAuthorization(): MutableMap<String, String>? =
        hashMapOf("Authorization" to "Basic <BASIC_AUTH_CREDENTIALS>", "User" to "<DEFAULT_USER_CREDENTIALS>")

    @JvmStatic
    fun getIconForURI(contactType: String): Int = when (contactType.lowercase(Locale.ROOT)) {
        "phone", "mobile" -> R.drawable.ic_phone
        "email" -> R.drawable.ic_email
        else -> R.drawable.ic_web
    }

    // The short month name for 1 to 12, as "MMM" formats and parses it in the default locale.
    @JvmStatic
    fun getMonthName(month: Int): String = DateFormatSymbols(Locale.getDefault()).shortMonths[month - 1]
}

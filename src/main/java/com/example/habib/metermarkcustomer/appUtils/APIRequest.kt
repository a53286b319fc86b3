/*
 * Wraps a Volley JSON request so that it logs each URL and each parsed response, and adds two
 * headers to every call: a fixed Basic Authorization value and a User value. The user flag chooses
 * where User comes from, either the organizationUser string saved in the default shared
 * preferences or a fixed default. One constructor sends no body and the other sends the given
 * JSONObject. Both must set user and context, because getHeaders reads them whenever Volley asks
 * for headers.
 */
package com.example.habib.metermarkcustomer.appUtils

import android.content.Context
import android.util.Log

import androidx.preference.PreferenceManager

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class APIRequest : JsonObjectRequest {

    private var user: Boolean
    private var context: Context

    constructor(
        context: Context,
        method: Int,
        url: String,
        user: Boolean,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) : super(method, url, null, listener, errorListener) {
        this.user = user
        this.context = context
        Log.d("URL", url)
    }

    constructor(
        context: Context,
        method: Int,
        url: String,
        user: Boolean,
        jsonRequest: JSONObject,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) : super(method, url, jsonRequest, listener, errorListener) {
        this.user = user
        this.context = context
        Log.d("URL", url)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
        // The base class does the JSON parsing, and this override only logs the result before
        // passing it back unchanged.
        val parsedResp = super.parseNetworkResponse(response)
        Log.d("RESPONSE: ", parsedResp.result.toString())
        return parsedResp
    }

    override fun getHeaders(): MutableMap<String, String> {
        // A new map is built on every call, so a change to the saved preference shows up on the
        // next request.
        val map = HashMap<String, String>()

        // adding basic auth
        map.put("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>")

        // adding user details
        val user =
            if (user)
                // Gives an empty string when nothing has been saved under that key yet.
                PreferenceManager.getDefaultSharedPreferences(context).getString("organizationUser", "")
            else
                "<DEFAULT_USER_CREDENTIALS>"

        map.put("User", user!!)
        return map
    }
}

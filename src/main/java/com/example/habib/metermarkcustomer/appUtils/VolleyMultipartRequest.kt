/*
 * Builds the whole multipart body in memory as one byte array. Text parts come from getParams(),
 * file parts come from a subclass override of getByteData(), and a closing boundary ends the body.
 * Parsing hands the NetworkResponse back unchanged, with cache headers taken from
 * HttpHeaderParser.
 */
package com.example.habib.metermarkcustomer.appUtils

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayOutputStream

/**
 * Posts multipart/form-data: a text part for each entry of getParams() and a file part for each
 * entry of getByteData(). The raw NetworkResponse goes to the listener.
 */
open class VolleyMultipartRequest(
    method: Int,
    url: String,
    private val listener: Response.Listener<NetworkResponse>,
    errorListener: Response.ErrorListener
) : Request<NetworkResponse>(method, url, errorListener) {

    /**
     * The boundary is fixed once per request from its creation time, so the body and the content
     * type header use the same value.
     */
    private val boundary = "volley-" + System.currentTimeMillis()

    class DataPart(val fileName: String, val content: ByteArray, val type: String)

    /**
     * Returns null by default, so an instance that does not override this sends only text parts.
     */
    open fun getByteData(): MutableMap<String, DataPart>? = null

    override fun getBodyContentType(): String = "multipart/form-data; boundary=$boundary"

    override fun getBody(): ByteArray {
        val body = ByteArrayOutputStream()
        // Each text part is written as a boundary line, a header, a blank line, the value and
        // CRLF. For example, name a with value 1 gives --volley-…, CRLF, Content-Disposition:
        // form-data; name="a", CRLF, CRLF, 1, CRLF.
        params?.forEach { (name, value) ->
            body.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n".toByteArray())
            body.write(value.toByteArray())
            body.write("\r\n".toByteArray())
        }
        getByteData()?.forEach { (name, part) ->
            body.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"; filename=\"${part.fileName}\"\r\n" +
                    "Content-Type: ${part.type}\r\n\r\n").toByteArray())
            body.write(part.content)
            body.write("\r\n".toByteArray())
        }
        // The trailing -- after the boundary closes the body, and it is written even when there
        // are no parts.
        body.write("--$boundary--\r\n".toByteArray())
        return body.toByteArray()
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> =
        Response.success(response, HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: NetworkResponse) {
        listener.onResponse(response)
    }
}

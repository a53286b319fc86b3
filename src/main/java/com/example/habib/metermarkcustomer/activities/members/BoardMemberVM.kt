/*
 * Supplies committee data to the screen by exposing the database's committee LiveData directly. On
 * creation it starts a background fetch that refreshes the database from a remote endpoint. The
 * fetch blocks an IO thread on a Volley future for up to ten seconds. Only a response with status
 * 1 replaces the stored committees, so the UI changes through the database rather than from the
 * response itself. isLoading stays true for the whole fetch.
 */
package com.example.habib.metermarkcustomer.activities.members

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.db.MainDatabase
import com.example.habib.metermarkcustomer.db.entities.Committee
import com.example.habib.metermarkcustomer.dto.CommitteeResponseDTO
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BoardMemberVM(application: Application) : AndroidViewModel(application) {
    /**
     * Owned by this ViewModel and stopped in onCleared.
     */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(application)
    private val db = MainDatabase.getDatabase(application)
    var isLoading = MutableLiveData(false)
    /**
     * Observers first get the stored rows, then a new list whenever the refresh rewrites the
     * table.
     */
    var allCommitteeLiveData: LiveData<List<Committee>> = db.committeeDao().getAllCommittee()

    init {
        this.viewModelScope.launch {
            // IO dispatcher because future.get blocks its thread until the response or the
            // timeout.
            withContext(Dispatchers.IO) {
                fetchFromAPI()
            }
        }
    }

    // The queue's threads stop with the ViewModel.
    override fun onCleared() {
        super.onCleared()
        requestQueue.stop()
    }

     suspend fun fetchFromAPI() {

        // postValue is used because this runs off the main thread.
        isLoading.postValue(true)
        // The future serves as both the success and the error listener, so get either returns the
        // JSON or throws.
        val future = RequestFuture.newFuture<JSONObject>()
        val request = APIRequest(getApplication(), Request.Method.GET,
                "https://backend.example/TariffSystem-web/webresources/customer/staffCommittee/38",
                false, future, future)
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
        try {
            // A timeout, network error or parse failure all land in the catch, which leaves the
            // table unchanged.
            val response = future.get(10, TimeUnit.SECONDS)
            println("Response:$response")
            val committeeResponse = Gson().fromJson(response.toString(), CommitteeResponseDTO::class.java)
            if (committeeResponse.status == 1) {
                // Rows are cleared first so the table holds only the server's latest list.
                db.committeeDao().clearAllCommittee()
                db.committeeDao().insertCommittees(committeeResponse.committee)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Placed after the try, so the flag resets on success, on a non-1 status and on failure.
        isLoading.postValue(false)
    }


}

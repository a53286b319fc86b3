/*
 * Downloads the salient-features list with Volley, stores it in the local database and exposes the
 * stored rows as LiveData. Construction starts one fetch on a background dispatcher; the fetch
 * waits on a request future, replaces the rows only when the reply has status 1, and sets
 * isLoading around the work.
 */
package com.example.habib.metermarkcustomer.activities.aboutsalient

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
import com.example.habib.metermarkcustomer.db.entities.SalientFeatures
import com.example.habib.metermarkcustomer.dto.SalientFeaturesDTO
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SalientFeaturesVM(application: Application) : AndroidViewModel(application) {
    private val requestQueue: RequestQueue = Volley.newRequestQueue(application)
    private val db = MainDatabase.getDatabase(application)

    var isLoading = MutableLiveData<Boolean>(false)
    /**
     * Observers get rows from the database rather than from the response, so previously stored
     * data still shows when a fetch fails.
     */
    var salientFeaturesLiveData: LiveData<List<SalientFeatures>> = db.aboutUsSalientDao().getSalientFeatures()

    init {
        viewModelScope.launch {
            // fetchFromAPI blocks its thread for up to ten seconds on the future, so it runs off
            // the main thread.
            withContext(Dispatchers.Default) {
                fetchFromAPI()
            }
        }
    }

    // The queue's threads stop with the ViewModel.
    override fun onCleared() {
        super.onCleared()
        requestQueue.stop()
    }

    internal suspend fun fetchFromAPI() {
        isLoading.postValue(true)

        val future = RequestFuture.newFuture<JSONObject>()
        val request = APIRequest(
            getApplication<Application>(), Request.Method.GET,
            "https://tariff-service.example/WaterTariffSystem-web/webresources/customer/salientFeatures/38",
            false, future, future
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
        try {
            // A timeout or failed request throws here and ends in the catch, leaving the stored
            // rows as they were.
            val response = future.get(10, TimeUnit.SECONDS)

            val dto = Gson().fromJson(response.toString(), SalientFeaturesDTO::class.java)
            println("DTO: $dto")

            // Any status other than 1 leaves the existing rows untouched.
            if (dto.status != 1) {
                isLoading.postValue(false)
                return
            }

            // Old rows are deleted before the new list is written, so a failed insert leaves the
            // table empty.
            db.aboutUsSalientDao().clearAllFeatures()
            db.aboutUsSalientDao().insertSalientFeatures(dto.aboutUsDetails)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached after success or any caught exception; the status-check path clears the flag
        // itself.
        isLoading.postValue(false)
    }
}

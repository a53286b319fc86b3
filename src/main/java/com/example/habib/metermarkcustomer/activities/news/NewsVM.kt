/*
 * Supplies the news screen with stored news and a loading flag, and refreshes the store from the
 * server once, when the ViewModel is created. The screen never gets the fetch result directly; a
 * successful fetch rewrites the database, and the DAO's LiveData then delivers the new rows.
 * isLoading is set to false when the fetch ends, whether it worked or not.
 */
package com.example.habib.metermarkcustomer.activities.news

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
import com.example.habib.metermarkcustomer.db.entities.News
import com.example.habib.metermarkcustomer.dto.NewsDTO
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NewsVM(application: Application) : AndroidViewModel(application) {
    private val requestQueue: RequestQueue = Volley.newRequestQueue(application)
    private val db = MainDatabase.getDatabase(application)
    /**
     * Starts true so the overlay shows before the fetch coroutine runs.
     */
    var isLoading = MutableLiveData(true)
    var allNewsLiveData: LiveData<List<News>> = db.newsDao().getAllNews()

    init {
        viewModelScope.launch {
            // The fetch blocks on future.get for up to 10 seconds, so it runs off the main thread
            // to keep the UI responsive.
            withContext(Dispatchers.Default) { fetchFromAPI() }
        }
    }

    // The queue's threads stop with the ViewModel.
    override fun onCleared() {
        super.onCleared()
        requestQueue.stop()
    }

    private suspend fun fetchFromAPI() {
        // postValue is used because this code runs on a background thread.
        isLoading.postValue(true)
        // The future acts as both the success and error listener, so get either returns the JSON
        // or throws the request's error.
        val future = RequestFuture.newFuture<JSONObject>()
        val request = APIRequest(
            getApplication<Application>(),
            Request.Method.GET,
            "https://tariff.example/WaterTariffSystem-web/webresources/customer/newsAndUpdate/38",
            false,
            future,
            future
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
        try {
            val jsonObject = future.get(10, TimeUnit.SECONDS)
            val gson = Gson()
            val response = gson.fromJson(jsonObject.toString(), NewsDTO::class.java)
            // Only status 1 replaces the stored news; for any other status the table is left
            // untouched and the screen keeps showing the last saved rows.
            if (response.status == 1) {
                db.newsDao().clearAll()
                db.newsDao().insertNews(response.aboutUsDetails)
            }
        } catch (e: Exception) {
            // Timeouts, request errors and parse or database failures all end here, so the flag
            // below is still cleared and the overlay hides.
            e.printStackTrace()
        }
        isLoading.postValue(false)
    }
}

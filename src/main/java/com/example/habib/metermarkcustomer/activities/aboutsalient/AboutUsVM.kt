/*
 * Keeps a local About Us list in step with the server. Screens read the list from the database
 * through aboutUsDetails. On creation the view model fetches fresh rows on a background dispatcher
 * and replaces the stored rows when the response reports success, with isLoading true for the span
 * of the request.
 */
package com.example.habib.metermarkcustomer.activities.aboutsalient

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.db.MainDatabase
import com.example.habib.metermarkcustomer.db.entities.AboutUsDetail
import com.example.habib.metermarkcustomer.dto.AboutDTO
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class AboutUsVM(application: Application) : AndroidViewModel(application) {

	private val requestQueue = Volley.newRequestQueue(application)

	private val db = MainDatabase.getDatabase(application)
	var isLoading = MutableLiveData(false)

	/**
	 * This reads the database, not the network, so observers get the stored rows at once and see
	 * new rows once fetchFromAPI rewrites the table.
	 */
	var aboutUsDetails: LiveData<List<AboutUsDetail>> = db.aboutUsSalientDao().getAboutDetails()

	init {
		viewModelScope.launch {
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

	suspend fun fetchFromAPI() {
		// This uses postValue because the call runs on Dispatchers.Default. It posts true before
		// the request and false after it, whatever the outcome.
		isLoading.postValue(true)
		val future = RequestFuture.newFuture<JSONObject>()
		val apiRequest = APIRequest(
			getApplication(),
			com.android.volley.Request.Method.GET,
			"https://tariff.example/WaterTariffSystem-web/webresources/customer/aboutUs/38",
			false,
			future,
			future
		)
		AppUtils.customizeRequest(apiRequest)
		requestQueue.add(apiRequest)
		try {
			// Blocks this background thread for the reply; after 10 seconds get throws, and the
			// outer catch leaves the stored rows untouched.
			val response = future.get(10, TimeUnit.SECONDS)
			val aboutDTO = Gson().fromJson(response.toString(), AboutDTO::class.java)
			if (aboutDTO.status == 1) {
				val dao = db.aboutUsSalientDao()
				// Rows are cleared before the insert, so an insert that throws leaves the table
				// empty.
				dao.clearAllAboutUs()
				try {
					dao.insertAboutDetails(aboutDTO.aboutUsDetails)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		isLoading.postValue(false)
	}
}

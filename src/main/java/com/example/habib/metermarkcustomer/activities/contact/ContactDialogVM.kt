/*
 * Keeps the locally stored contact list in step with a remote service and exposes it to the UI.
 * Creating the ViewModel starts one fetch on a background dispatcher. When the parsed response
 * reports success, it replaces every stored contact, and allContactLiveData reads from that same
 * DAO. isLoading is true while that fetch runs, and the request queue is owned by this ViewModel.
 */
package com.example.habib.metermarkcustomer.activities.contact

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
import com.example.habib.metermarkcustomer.appUtils.InternetUtil
import com.example.habib.metermarkcustomer.db.MainDatabase
import com.example.habib.metermarkcustomer.db.entities.Contact
import com.example.habib.metermarkcustomer.dto.ContactsDTO
import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class ContactDialogVM(application: Application) : AndroidViewModel(application) {
    private val requestQueue: RequestQueue = Volley.newRequestQueue(application)
    private val db: MainDatabase = MainDatabase.getDatabase(application)
    private val internetUtil: InternetUtil = InternetUtil.get(application)

    var isLoading = MutableLiveData<Boolean>(false)
    /**
     * Read from the DAO, so a failed or rejected fetch leaves the earlier rows visible.
     */
    val allContactLiveData: LiveData<List<Contact>> = db.contactDao().getAllContacts()

    init {
        viewModelScope.launch {
            // The Default dispatcher keeps the blocking future.get and the database writes off the
            // main thread.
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

    private suspend fun fetchFromAPI() {
        // postValue rather than setValue, because this runs on a background thread.
        isLoading.postValue(true)
        // The future serves as both the success and the error listener, so get either returns the
        // JSON or throws with Volley's error.
        val future = RequestFuture.newFuture<JSONObject>()
        val request = APIRequest(
            getApplication(), Request.Method.GET,
            "https://tariff-api.example/WaterTariffSystem-web/webresources/customer/contactList/38",
            false, future, future
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
        try {
            // Blocks until the response arrives or the timeout expires
            val response = future.get(10, TimeUnit.SECONDS)
            val result = Gson().fromJson(response.toString(), ContactsDTO::class.java)
            // Only a status of 1 touches the table. Clearing first means contacts absent from the
            // response are removed rather than kept.
            if (result.status == 1) {
                db.contactDao().clearAll()
                db.contactDao().insertContacts(result.contactsList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isLoading.postValue(false)
    }

}

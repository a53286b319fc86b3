/*
 * Runs the login screen. At start it loads the slider image URLs. If the stored organization
 * credentials are incomplete, it also fetches and saves them. A login call fetches those
 * credentials again, then posts the customer's number and registration id. Each network call is
 * queued on one Volley queue, and the code blocks on a RequestFuture for up to 10 seconds waiting
 * for it, so every call runs on Dispatchers.Default inside viewModelScope. Results reach the UI
 * through imageLiveData and loginStatusLiveData, set with postValue because the code runs off the
 * main thread. Results are also saved as SharedPreferences entries.
 */
package com.example.habib.metermarkcustomer.activities.login

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.dto.NetStatus
import com.example.habib.metermarkcustomer.dto.OrganizationUserDTO
import com.example.habib.metermarkcustomer.dto.Status
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class LoginActivityVM(application: Application) : AndroidViewModel(application) {

    /**
     * One queue serves every request in this class; onCleared stops it.
     */
    private val requestQueue = Volley.newRequestQueue(application)
    private var sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    /**
     * Set only when the slider call succeeds with status 1, so it stays unset after any failure.
     */
    var imageLiveData: MutableLiveData<List<String>> = MutableLiveData()
    /**
     * Goes to LOADING and then to SUCCESS or FAILED for each login call.
     */
    var loginStatusLiveData: MutableLiveData<NetStatus> = MutableLiveData()

    init {
        // Both calls below block their thread while they wait, so they run on Default and not on
        // the main thread. They run in sequence, slider first.
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                fetchSliderImages()
                val organizationUser = sharedPreferences.getString("organizationUser", "")
                val merchantId = sharedPreferences.getString("merchantId", "")
                val merchantSecret = sharedPreferences.getString("merchantSecret", "")
                // A key that was never saved reads back as the empty default, so if any one of the
                // three is missing, a fetch starts. Its result is ignored here, because loginApi
                // fetches again before it logs in.
                if (organizationUser.isNullOrEmpty() || merchantId.isNullOrEmpty() || merchantSecret.isNullOrEmpty()) {
                    fetchOrganizationUser()
                }
            }
        }
    }

    // The queue's threads stop with the ViewModel.
    override fun onCleared() {
        super.onCleared()
        requestQueue.stop()
    }

    fun login(phoneNum: String, regId: String) {
        val postObject = JSONObject()
        // If building the body throws, no request is launched and loginStatusLiveData gets no
        // update.
        try {
            postObject.put("mobile_number", phoneNum)
            postObject.put("customer_number", regId)
            postObject.put("org_id", "38")
            // Sends an empty token when no FCM token has been stored.
            postObject.put("device_token", sharedPreferences.getString("fcmToken", ""))
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    loginApi(postObject)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private suspend fun fetchSliderImages() {
        // The future is both the success and the error listener. So get either returns the parsed
        // body or throws, with the Volley error wrapped as the cause.
        val future: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val URL = "https://tariff-api.example/WaterTariffSystem-web/webresources/customer/sliderImages/38"
        val request = APIRequest(
            getApplication(),
            Request.Method.GET,
            URL,
            false,
            future, future
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)

        try {
            // Blocks for up to 10 seconds. A timeout throws TimeoutException, which is caught
            // below and leaves imageLiveData unchanged.
            val response = future.get(10, TimeUnit.SECONDS)
            if (response.getInt("status") == 1) {
                val imagesList = response.getJSONArray("imagesList")
                val imagesListData = arrayListOf<String>()

                // Copies the JSON array into a plain list in the same order; for example, two
                // entries become a two-element list.
                for (i in 0 until imagesList.length()) {
                    val data = imagesList.getString(i)
                    imagesListData.add(data)
                }
                imageLiveData.postValue(imagesListData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun loginApi(postObject: JSONObject) {
        // Posted first so the UI can show progress during the two blocking calls that follow.
        loginStatusLiveData.postValue(NetStatus(Status.LOADING, "Loading"))
        // Credentials are refreshed on every login even when they are already cached. Login never
        // goes ahead unless this fetch succeeds.
        val fetchOrgUserSuccess = fetchOrganizationUser()
        if (!fetchOrgUserSuccess) {
            loginStatusLiveData.postValue(NetStatus(Status.FAILED, "Something went wrong."))
            return
        }

        val URL = "https://tariff-api.example/WaterTariffSystem-web/webresources/customer/login"
        print("API::: $URL")

        print("body::::" + postObject.toString())

        val future: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val request = APIRequest(
            getApplication(),
            Request.Method.POST,
            URL,
            false,
            postObject,
            future, future
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)

        try {
            val response = future.get(10, TimeUnit.SECONDS)
            print("response:::: $response")
            // For any status other than 1, the server's own message text is reported.
            if (response.getInt("status") == 1) {
                // Each getter below throws if its key is missing. That jumps to the catch before
                // apply runs, so nothing from this response is saved unless every field is
                // present.
                val editor = sharedPreferences.edit()
                editor.putString("userDetail", response.toString())
                editor.putInt("customerId", response.getInt("customerId"))
                editor.putString("customerNo", response.getString("customerNo"))
                editor.putString("oldSystemId", response.getString("oldSystemId"))
                editor.putString("photoUrl", response.getString("photoUrl"))
                editor.putBoolean("isLoggedIn", true)
                // apply writes to disk asynchronously; the success state is posted without waiting
                // for that write.
                editor.apply()

                loginStatusLiveData.postValue(NetStatus(Status.SUCCESS, "Logged in successful"))
            } else {
                // If message is absent this throws, and the generic failure below is posted
                // instead.
                val message = response.getString("message")
                loginStatusLiveData.postValue(NetStatus(Status.FAILED, message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            loginStatusLiveData.postValue(NetStatus(Status.FAILED, "Something went wrong."))
        }
    }

    // The organization id (38) is fixed in the URL
    private suspend fun fetchOrganizationUser(): Boolean {
        val future: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val URL = "https://tariff-api.example/WaterTariffSystem-web/webresources/customer/organizationUser/38"
        val request = APIRequest(
            getApplication(),
            Request.Method.GET,
            URL,
            false,
            future, future
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)

        try {
            val response = future.get(10, TimeUnit.SECONDS)
            // Parsing happens before the status check, so a body that Gson cannot map also makes
            // this return false.
            val organizationUserDTO = Gson().fromJson(response.toString(), OrganizationUserDTO::class.java)
            if (response.getInt("status") == 1) {
                val editor = sharedPreferences.edit()
                editor.putString("organizationUser", organizationUserDTO.user)
                editor.putString("merchantId", organizationUserDTO.merchantId)
                editor.putString("merchantSecret", organizationUserDTO.merchantSecret)
                editor.apply()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached on a non-1 status, a timeout, a network error or a parse failure.
        return false
    }
}

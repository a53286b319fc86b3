/*
 * Keeps a tariff screen supplied with data and computes charges for meter readings. On creation it
 * exposes database-backed lists of tariffs, customer types and tap sizes. It then downloads the
 * tariff slabs and the customer types, tap sizes and calculation type on a background thread,
 * replaces the stored rows and saves the calculation type in shared preferences. The caller loads
 * slabs for a chosen customer type and tap size and places them in tariffJoinedParams. It then
 * asks for the charge for one reading or for a range of readings, and the results arrive through
 * LiveData posted from a worker thread.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.appUtils.TariffCalculationUtils
import com.example.habib.metermarkcustomer.db.MainDatabase
import com.example.habib.metermarkcustomer.db.entities.CustomerTapType
import com.example.habib.metermarkcustomer.db.entities.Tariff
import com.example.habib.metermarkcustomer.db.entities.TariffJoined
import com.example.habib.metermarkcustomer.dto.AllTariffDTO
import com.example.habib.metermarkcustomer.dto.CustomerTapTypeDTO
import com.example.habib.metermarkcustomer.dto.TariffDTO
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class TariffDetailsVM(application: Application) : AndroidViewModel(application) {
    private var requestQueue = Volley.newRequestQueue(application)
    private var db = MainDatabase.getDatabase(application)
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    var tariffDetailsLiveData: LiveData<List<Tariff>>
    /**
     * Both calculateReading overloads read this list on a worker thread, so each result reflects
     * whatever slabs it holds when the calculation runs.
     */
    var tariffJoinedParams: MutableList<TariffJoined> = ArrayList()
    var tapSizeLiveData: LiveData<List<CustomerTapType>>
    var customerTypeLiveData: LiveData<List<CustomerTapType>>
    var tariffCalcResultLiveData: MutableLiveData<Double>
    var tariffRangeCalcResultLiveData: MutableLiveData<List<CalculatedTariff>>


    init {
        tariffDetailsLiveData = db.tariffDao().getAllTariffDetails()
        tapSizeLiveData = db.tariffDao().getTapSize()
        customerTypeLiveData = db.tariffDao().getCustomerType()
        tariffCalcResultLiveData = MutableLiveData(0.0)
        tariffRangeCalcResultLiveData = MutableLiveData()

        // The fetches run one after the other on Dispatchers.Default because each blocks its
        // thread for up to ten seconds while waiting on a RequestFuture. Customer types are
        // requested only after the tariff fetch has finished or failed.
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                fetchAllTariffDetails()
                fetchCustomerTapType()
            }
        }
    }

    // The queue's threads stop with the ViewModel.
    override fun onCleared() {
        super.onCleared()
        requestQueue.stop()
    }

    fun loadTariffDetails(customerType: Int, tapSize: Int): LiveData<List<TariffJoined>> {
        println("sentData:::: $customerType -- $tapSize")
        // Resets the shown charge to zero so that a figure computed for an earlier selection is
        // not left on screen.
        tariffCalcResultLiveData.postValue(0.0)
        return db.tariffDao().getTariffJoinedByCustomerAndTapSize(customerType, tapSize)
    }

    fun calculateReading(unit: Double) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // This is read on every call, so a calculation type saved by a later fetch is
                // picked up without recreating the ViewModel.
                val calType = sharedPreferences.getString("calculationType", "")
                // calType is an empty string until fetchCustomerTapType has stored one.
                // tariffJoinedParams is empty until the caller fills it.
                val breakdown = TariffCalculationUtils.breakdown(tariffJoinedParams, unit, calType)
                tariffCalcResultLiveData.postValue(breakdown)
            }
        }
    }

    fun calculateReading(minUnit: Int, maxUnit: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val calType = sharedPreferences.getString("calculationType", "")
                // A new list each call, so a list already posted to the screen never changes.
                val calculatedTariffList = mutableListOf<CalculatedTariff>()
                // Both ends are inclusive: minUnit 10 and maxUnit 12 give three entries, for
                // readings 10, 11 and 12. If minUnit exceeds maxUnit, the range is empty and an
                // empty list is posted.
                for (reading in minUnit..maxUnit) {
                    calculatedTariffList.add(
                        CalculatedTariff(
                            reading,
                            TariffCalculationUtils.breakdown(tariffJoinedParams, reading.toDouble(), calType)
                        )
                    )
                }
                tariffRangeCalcResultLiveData.postValue(calculatedTariffList)
            }
        }
    }

    private suspend fun fetchAllTariffDetails() {
        // The future serves as both the success and the error listener, so get either returns the
        // JSON body or throws. A ten-second timeout also throws, and the catch below then leaves
        // the stored rows as they were.
        val requestFuture: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val request = APIRequest(
            getApplication<Application>(),
            Request.Method.GET,
            "https://tariff-service.example/WaterTariffSystem-web/webresources/customer/allTariffDetails/38",
            false,
            requestFuture,
            requestFuture
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)

        try {
            val response = requestFuture.get(10, TimeUnit.SECONDS)
            // The same response is parsed twice: first as TariffDTO to refresh the flat tariff
            // table, then as AllTariffDTO to build the joined slab rows.
            val tariffDTO = Gson().fromJson(response.toString(), TariffDTO::class.java)
            if (tariffDTO.status == 1) {
                db.tariffDao().clearAllTariff()
                db.tariffDao().insertTariffDetails(tariffDTO.allTariffParams)
            }

            //move to database
            val allTariffDTO = Gson().fromJson(response.toString(), AllTariffDTO::class.java)
            val tariffJoinedArray = ArrayList<TariffJoined>()
            // A status other than 1 keeps the existing joined rows; the flat table above depends
            // only on its own status check.
            if (allTariffDTO.status != 1)
                return

            // Flattens the nesting of year-month, then customer/tap pair, then slab into one row
            // per slab, copying the outer keys into each row. For example, two year-months with
            // three pairs of four slabs each give 24 rows.
            allTariffDTO.allTariffParams.forEach { yearlyTariff ->
                yearlyTariff.customerTypeAndTapSize.forEach { tariffParams ->
                    tariffParams.allTariffDetails.forEach { subTariffParams ->
                        tariffJoinedArray.add(
                            TariffJoined().apply {
                                yearMonth = yearlyTariff.yearMonth
                                customerTypeId = tariffParams.customerTypeId
                                tapSizeId = tariffParams.tapSizeId
                                demandFee = subTariffParams.demandFee
                                fromUnit = subTariffParams.fromUnit
                                minimumPrice = subTariffParams.minimumPrice
                                perUnitPrice = subTariffParams.perUnitPrice
                                toUnit = subTariffParams.toUnit
                            }
                        )
                    }
                }
            }

            // The table is cleared before the insert so that slabs the server no longer returns do
            // not remain alongside the new ones.
            db.tariffDao().clearAllTariffJoined()
            db.tariffDao().insertTariffJoined(tariffJoinedArray)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun fetchCustomerTapType() {
        val requestFuture: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val request = APIRequest(
            getApplication<Application>(),
            Request.Method.GET,
            "https://tariff-service.example/WaterTariffSystem-web/webresources/customer/organizationBasicDetail/38",
            false,
            requestFuture,
            requestFuture
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)

        try {
            val response = requestFuture.get(10, TimeUnit.SECONDS)
            val customerTapTypeDTO =
                Gson().fromJson(response.toString(), CustomerTapTypeDTO::class.java)

            val customerTypeAndTapSizeArray = ArrayList<CustomerTapType>()
            // Returning here also skips the preference write, so a previously saved calculation
            // type stays in use.
            if (customerTapTypeDTO.status != 1)
                return

            //for settings
            val editor = sharedPreferences.edit()
            editor.putString(
                "calculationType",
                customerTapTypeDTO.calculationType
            )
            // apply writes to disk asynchronously, but the in-memory value is visible at once to
            // the next getString call.
            editor.apply()

            // Customer types and tap sizes share one table and are told apart only by customerOrTap.
            customerTapTypeDTO.customerType.forEach { customerType ->
                customerTypeAndTapSizeArray.add(
                    CustomerTapType(
                        id = customerType.id,
                        customerOrTap = "customerType",
                        displayValue = customerType.displayValue
                    )
                )
            }
            customerTapTypeDTO.tapSize.forEach { tapSize ->
                customerTypeAndTapSizeArray.add(
                    CustomerTapType(
                        id = tapSize.id,
                        customerOrTap = "tapSize",
                        displayValue = tapSize.displayValue
                    )
                )
            }

            // Both kinds are replaced together because they are stored in one table.
            db.tariffDao().clearAllCustomerTapType()
            db.tariffDao().insertCustomerTapType(customerTypeAndTapSizeArray)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

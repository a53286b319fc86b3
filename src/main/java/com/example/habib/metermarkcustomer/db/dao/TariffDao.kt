/*
 * Keeps tariffs, joined tariff legs, and the customer-type and tap-size lists in Room. Each table
 * has a clear and a replacing insert, used to refresh it. Customer types and tap sizes share one
 * table told apart by its customerOrTap column. The two wrappers pass in the kind constants, so
 * callers never handle the strings themselves. Every lookup returns LiveData.
 */
package com.example.habib.metermarkcustomer.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.habib.metermarkcustomer.db.entities.CustomerTapType
import com.example.habib.metermarkcustomer.db.entities.Tariff
import com.example.habib.metermarkcustomer.db.entities.TariffJoined

// The kinds TariffDetailsVM stores its customer types and tap sizes under
private const val CUSTOMER_TYPE = "customerType"
private const val TAP_SIZE = "tapSize"

@Dao
abstract class TariffDao {

    fun getTapSize(): LiveData<List<CustomerTapType>> = getCustomerTapType(TAP_SIZE)

    fun getCustomerType(): LiveData<List<CustomerTapType>> = getCustomerTapType(CUSTOMER_TYPE)

    /**
     * yearMonth DESC puts the newest tariff first.
     */
    @Query("SELECT * FROM table_tariff_details ORDER BY yearMonth DESC")
    abstract fun getAllTariffDetails(): LiveData<List<Tariff>>

    /**
     * The kind string must match exactly; an unknown kind yields an empty list.
     */
    @Query("SELECT * FROM table_customer_tap_type WHERE customerOrTap = :kind")
    abstract fun getCustomerTapType(kind: String): LiveData<List<CustomerTapType>>

    // The legs of the latest tariff for the pair, lowest units first
    @Query("SELECT * FROM table_tariff_joined WHERE customerTypeId = :customerType AND tapSizeId = :tapSize AND yearMonth = (SELECT MAX(yearMonth) FROM table_tariff_joined WHERE customerTypeId = :customerType AND tapSizeId = :tapSize) ORDER BY fromUnit")
    abstract fun getTariffJoinedByCustomerAndTapSize(customerType: Int, tapSize: Int): LiveData<List<TariffJoined>>

    @Query("DELETE FROM table_tariff_details")
    abstract fun clearAllTariff()

    /**
     * With REPLACE, rows whose primary key already exists are overwritten. Inserting without
     * clearing first keeps any old rows that the new list does not contain.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTariffDetails(tariffs: List<Tariff>)

    @Query("DELETE FROM table_tariff_joined")
    abstract fun clearAllTariffJoined()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTariffJoined(tariffJoined: List<TariffJoined>)

    @Query("DELETE FROM table_customer_tap_type")
    abstract fun clearAllCustomerTapType()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCustomerTapType(customerTapTypes: List<CustomerTapType>)
}

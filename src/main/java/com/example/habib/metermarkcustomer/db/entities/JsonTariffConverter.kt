/*
 * Room type converter that turns a list of CustomerTypeAndTapSize into Gson JSON text and back.
 */
package com.example.habib.metermarkcustomer.db.entities

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JsonTariffConverter {

    @TypeConverter
    fun fromString(value: String): List<CustomerTypeAndTapSize> {
        val listType = object : TypeToken<List<CustomerTypeAndTapSize>>() {
        }.type
        // Each call builds a new Gson instance, and the TypeToken above gives it the full list
        // element type to rebuild.
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromList(obj: List<CustomerTypeAndTapSize>): String {
        return Gson().toJson(obj)
    }
}

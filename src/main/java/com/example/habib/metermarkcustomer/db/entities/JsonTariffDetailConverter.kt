/*
 * Lets Room store a list of AllTariffDetail in one text column. It writes the list as a JSON array
 * with Gson and reads it back through a TypeToken of the generic list type.
 */
package com.example.habib.metermarkcustomer.db.entities

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JsonTariffDetailConverter {

    @TypeConverter
    fun fromString(value: String): List<AllTariffDetail> {
        val listType = object : TypeToken<List<AllTariffDetail>>() {
        }.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromList(obj: List<AllTariffDetail>): String {
        return Gson().toJson(obj)
    }
}

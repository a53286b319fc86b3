/*
 * Converts a Staff list to and from Gson JSON text so Room can store it in one column.
 */
package com.example.habib.metermarkcustomer.db.entities

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JsonCommitteeConverter {

    @TypeConverter
    fun fromString(value: String): List<Staff> {
        // The anonymous TypeToken subclass keeps the generic element type that Gson needs to build
        // Staff objects.
        val listType = object : TypeToken<List<Staff>>() {
        }.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromList(obj: List<Staff>): String {
        return Gson().toJson(obj)
    }
}

/*
 * Gives Room access to contacts: a LiveData of every contact sorted by its order column, a delete
 * of all rows, and a bulk insert that replaces rows with clashing keys.
 */
package com.example.habib.metermarkcustomer.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.habib.metermarkcustomer.db.entities.Contact

@Dao
interface ContactDao {

    @Query("SELECT * FROM table_contact_detail ORDER BY `order`")
    fun getAllContacts(): LiveData<List<Contact>>

    @Query("DELETE FROM table_contact_detail")
    fun clearAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContacts(contacts: List<Contact>)
}

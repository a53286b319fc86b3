/*
 * Gives Room access to the committee table: a LiveData of all rows in no stated order, a delete of
 * every row, and a bulk insert that replaces rows with existing keys.
 */
package com.example.habib.metermarkcustomer.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.habib.metermarkcustomer.db.entities.Committee

@Dao
interface CommitteeDao {

    @Query("SELECT * FROM table_committees")
    fun getAllCommittee(): LiveData<List<Committee>>

    @Query("DELETE FROM table_committees")
    fun clearAllCommittee()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCommittees(committees: List<Committee>)
}

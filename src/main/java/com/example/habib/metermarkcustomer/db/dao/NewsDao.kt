/*
 * Gives Room access to news: a LiveData of all rows with no ORDER BY, so the row order is whatever
 * SQLite returns, a full clear, and a replacing bulk insert.
 */
package com.example.habib.metermarkcustomer.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.habib.metermarkcustomer.db.entities.News

@Dao
interface NewsDao {

    @Query("SELECT * FROM table_news_detail")
    fun getAllNews(): LiveData<List<News>>

    @Query("DELETE FROM table_news_detail")
    fun clearAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNews(news: List<News>)
}

/*
 * Builds and shares the app's single Room database, which registers eight entity tables and three
 * JSON type converters. Callers reach it only through getDatabase. That method lazily builds one
 * instance and caches it in a volatile companion field. Callers then use the five abstract DAO
 * accessors, whose bodies Room generates, to query the tables.
 */
package com.example.habib.metermarkcustomer.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.example.habib.metermarkcustomer.db.dao.AboutUsSalientDao
import com.example.habib.metermarkcustomer.db.dao.CommitteeDao
import com.example.habib.metermarkcustomer.db.dao.ContactDao
import com.example.habib.metermarkcustomer.db.dao.NewsDao
import com.example.habib.metermarkcustomer.db.dao.TariffDao
import com.example.habib.metermarkcustomer.db.entities.AboutUsSalientDetail
import com.example.habib.metermarkcustomer.db.entities.Committee
import com.example.habib.metermarkcustomer.db.entities.Contact
import com.example.habib.metermarkcustomer.db.entities.CustomerTapType
import com.example.habib.metermarkcustomer.db.entities.CustomerTypeAndTapSize
import com.example.habib.metermarkcustomer.db.entities.JsonCommitteeConverter
import com.example.habib.metermarkcustomer.db.entities.JsonTariffConverter
import com.example.habib.metermarkcustomer.db.entities.JsonTariffDetailConverter
import com.example.habib.metermarkcustomer.db.entities.News
import com.example.habib.metermarkcustomer.db.entities.Tariff
import com.example.habib.metermarkcustomer.db.entities.TariffJoined

// Room database holding the app's locally stored content
@Database(entities = [AboutUsSalientDetail::class, News::class, Contact::class, Committee::class,
    CustomerTypeAndTapSize::class, Tariff::class, TariffJoined::class, CustomerTapType::class], version = 1)
/**
 * Converters registered at database level apply to every entity and DAO here, so list-typed
 * columns can be stored as text.
 */
@TypeConverters(JsonTariffConverter::class, JsonCommitteeConverter::class, JsonTariffDetailConverter::class)
abstract class MainDatabase: RoomDatabase() {

    abstract fun aboutUsSalientDao(): AboutUsSalientDao
    abstract fun newsDao(): NewsDao
    abstract fun contactDao(): ContactDao
    abstract fun committeeDao(): CommitteeDao
    abstract fun tariffDao(): TariffDao

    companion object {
        /**
         * Volatile makes a write to INSTANCE visible to other threads, so the unlocked read in
         * getDatabase can see an instance built under the lock.
         */
        @Volatile
        private var INSTANCE: MainDatabase? = null

        fun getDatabase(context: Context): MainDatabase {
            // Returns the cached instance when set; otherwise builds one while holding the
            // companion's lock, unless another thread built it while this one waited for the lock.
            return INSTANCE ?: synchronized(this) {
                // With destructive fallback, a version change that has no Migration drops and
                // recreates the tables in the main_database_water file, discarding stored rows
                // instead of failing.
                val instance = INSTANCE ?:
                    Room.databaseBuilder(context, MainDatabase::class.java, "main_database_water")
                        .fallbackToDestructiveMigration()
                        .build()
                // Storing the instance before returning lets every later call take the unlocked
                // path.
                INSTANCE = instance
                instance
            }
        }
    }

}

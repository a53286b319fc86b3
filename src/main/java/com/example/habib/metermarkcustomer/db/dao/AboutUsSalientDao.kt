/*
 * Stores about-us details and salient features as rows of one table, stamping each row with a kind
 * string. It exposes per-kind read, clear and insert wrappers around three Room queries. Reads
 * return LiveData sorted by order, and Room maps the rows onto AboutUsDetail or SalientFeatures by
 * column name.
 */
package com.example.habib.metermarkcustomer.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.habib.metermarkcustomer.db.entities.AboutUsDetail
import com.example.habib.metermarkcustomer.db.entities.AboutUsSalientDetail
import com.example.habib.metermarkcustomer.db.entities.SalientFeatures

private const val ABOUT_US = "aboutUs"
private const val SALIENT_FEATURE = "salientFeature"

@Dao
abstract class AboutUsSalientDao {

    fun getAboutDetails(): LiveData<List<AboutUsDetail>> = getAboutDetailsOfKind(ABOUT_US)

    fun clearAllAboutUs() = clearKind(ABOUT_US)

    /**
     * Rows are keyed on id and kind, so an about-us row and a feature with the same id both stay.
     * A repeated id within one kind replaces the earlier row.
     */
    fun insertAboutDetails(details: List<AboutUsDetail>) =
        insertDetails(details.map { AboutUsSalientDetail(it.id, it.order, it.header, it.message, ABOUT_US) })

    fun getSalientFeatures(): LiveData<List<SalientFeatures>> = getSalientFeaturesOfKind(SALIENT_FEATURE)

    fun clearAllFeatures() = clearKind(SALIENT_FEATURE)

    fun insertSalientFeatures(features: List<SalientFeatures>) =
        insertDetails(features.map { AboutUsSalientDetail(it.id, it.order, it.header, it.message, SALIENT_FEATURE) })

    /**
     * The query filters on kind but does not select it. Only the four listed columns are mapped
     * onto the result type.
     */
    @Query("SELECT id, `order`, header, message FROM table_about_salient WHERE kind = :kind ORDER BY `order`")
    abstract fun getAboutDetailsOfKind(kind: String): LiveData<List<AboutUsDetail>>

    @Query("SELECT id, `order`, header, message FROM table_about_salient WHERE kind = :kind ORDER BY `order`")
    abstract fun getSalientFeaturesOfKind(kind: String): LiveData<List<SalientFeatures>>

    @Query("DELETE FROM table_about_salient WHERE kind = :kind")
    abstract fun clearKind(kind: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertDetails(details: List<AboutUsSalientDetail>)
}

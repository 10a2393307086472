package app.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table of lines per account, where login is not unique, so one login may own several rows.
 */
@Entity(tableName = "account_line")
data class AccountLineEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = "login") val login: String,
    @ColumnInfo(name = "type") val type: String?,
    @ColumnInfo(name = "status") val status: String?,
    @ColumnInfo(name = "operator") val operator: String?,
    @ColumnInfo(name = "infrastructure") val infrastructure: String? = null,
    @ColumnInfo(name = "offerType") val offerType: String? = null,
    @ColumnInfo(name = "loginRadius") val loginRadius: String? = null,
    @ColumnInfo(name = "msisdn") val msisdn: String? = null,
    @ColumnInfo(name = "ottId") val ottId: String? = null,
    @ColumnInfo(name = "omtId") val omtId: String? = null,
    @ColumnInfo(name = "nexttvId") val nexttvId: String? = null,
    @ColumnInfo(name = "maxAllowedTvApps") val maxAllowedTvApps: Int? = null,
)

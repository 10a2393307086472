/*
 * Lists the three consent states a switch can show, with Gson names for serialization and a
 * boolean that is true only for YES.
 */
package com.dalrera.android.services.privacy.ui.widget

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ConsentValue(private val internal: Boolean) {
    @SerializedName("yes")
    YES(true),

    @SerializedName("no")
    NO(false),

    @SerializedName("")
    NEUTRAL(false);

    /**
     * NO and NEUTRAL both give false, so this value can't tell them apart.
     */
    fun getInternal(): Boolean {
        return this@ConsentValue.internal
    }

    companion object
}

/*
 * Builds one CastMetadataModel with content metadata and freeWheel key values but no estat part.
 * It checks the JSON that Gson makes of it, under the names the receiver reads, and its round trip
 * through a Parcel. metadata() returns a new instance on each call, so the parcel test compares
 * the read copy with a fresh one through value equality.
 */
package cast

import android.os.Parcel
import com.beltenia.rmcbfmplay.core.model.cast.CastContentMetadataModel
import com.beltenia.rmcbfmplay.core.model.cast.CastFreeWheelModel
import com.beltenia.rmcbfmplay.core.model.cast.CastGlobalParams
import com.beltenia.rmcbfmplay.core.model.cast.CastMetadataModel
import com.beltenia.rmcbfmplay.core.model.cast.RmcBfmPlayModel
import com.google.gson.GsonBuilder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The custom data sent with a cast load: its JSON shape for the receiver and its parcel form. */
@RunWith(RobolectricTestRunner::class)
class CastCustomDataTest {

    private fun metadata(): CastMetadataModel {
        val content = CastContentMetadataModel("2.3").apply {
            channelEpgId = "bfmtv"
            serviceType = "live"
            duration = 90_000
        }
        val freeWheel = CastFreeWheelModel(CastGlobalParams("net", "profile", "site", "asset", "90"), "k=v")
        // The first argument is serialised as customData, and the null passed to RmcBfmPlayModel
        // leaves its castEstatModel unset.
        return CastMetadataModel("https://licence.example/", null, null, content, RmcBfmPlayModel(null, freeWheel))
    }

    @Test
    fun customDataCarriesContentMetadataAndFreeWheelUnderTheReceiverNames() {
        val json = JSONObject(GsonBuilder().create().toJson(metadata()))
        assertEquals("https://licence.example/", json.getString("customData"))
        assertEquals("bfmtv", json.getJSONObject("contentMetadata").getString("channelEpgId"))
        assertEquals("live", json.getJSONObject("contentMetadata").getString("serviceType"))
        val rmcbfmplay = json.getJSONObject("rmcbfmplay")
        // A Gson built with no options leaves null fields out, so the unset estat part has no key
        // at all.
        assertFalse(rmcbfmplay.has("estat"))
        assertEquals("k=v", rmcbfmplay.getJSONObject("freeWheel").getString("keyValues"))
    }

    @Test
    fun parcelKeepsAMissingEstatApartFromThePresentFreeWheel() {
        val parcel = Parcel.obtain()
        metadata().writeToParcel(parcel, 0)
        // Writing leaves the parcel's position at the end, so it is rewound to zero before
        // reading.
        parcel.setDataPosition(0)
        val read = CastMetadataModel.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertNull(read.rmcbfmplay.castEstatModel)
        // Equality with a fresh instance after the round trip shows that CREATOR reads back every
        // field the write stored, with the absent estat still null.
        assertEquals(metadata(), read)
    }
}

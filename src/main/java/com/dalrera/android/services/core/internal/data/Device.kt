/*
 * Gson-mapped snapshot of a device's identity, hardware, storage, Play services and HMS details
 * and identifiers. All sixteen properties are nullable, default to null and carry @Expose with an
 * explicit JSON key, so a no-argument instance can be filled one field at a time and then
 * serialized.
 */
package com.dalrera.android.services.core.internal.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The reboot and install dates are plain Strings, so their format is whatever the code filling
 * them supplies. Sizes and RAM are Long values named in megabytes. The generated equals compares
 * all sixteen fields.
 */
internal data class Device(

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("manufacturer")
    var manufacturer: String? = null,

    @Expose
    @SerializedName("lastReboot")
    var lastReboot: String? = null,

    @Expose
    @SerializedName("version")
    var version: String? = null,

    @Expose
    @SerializedName("device")
    var device: String? = null,

    @Expose
    @SerializedName("ramInMb")
    var ramInMb: Long? = null,

    @Expose
    @SerializedName("processor")
    var processor: String? = null,

    @Expose
    @SerializedName("totalSpaceInMb")
    var totalSpaceInMb: Long? = null,

    @Expose
    @SerializedName("freeSpaceInMb")
    var freeSpaceInMb: Long? = null,

    @Expose
    @SerializedName("playServicesVersion")
    var playServicesVersion: String? = null,

    @Expose
    @SerializedName("playServicesInstallDate")
    var playServicesInstallDate: String? = null,

    @Expose
    @SerializedName("hmsVersion")
    var hmsVersion: String? = null,

    @Expose
    @SerializedName("hmsInstallDate")
    var hmsInstallDate: String? = null,

    @Expose
    @SerializedName("adId")
    var adId: String? = null,

    @Expose
    @SerializedName("macAddress")
    var macAddress: String? = null
) {

    /**
     * Builds a separate instance with every field taken from the given device. The values are
     * immutable Strings and Longs, so later reassigning a var on either instance does not affect
     * the other.
     */
    constructor(device: Device) : this(
        id = device.id,
        name = device.name,
        manufacturer = device.manufacturer,
        lastReboot = device.lastReboot,
        version = device.version,
        device = device.device,
        ramInMb = device.ramInMb,
        processor = device.processor,
        totalSpaceInMb = device.totalSpaceInMb,
        freeSpaceInMb = device.freeSpaceInMb,
        playServicesVersion = device.playServicesVersion,
        playServicesInstallDate = device.playServicesInstallDate,
        hmsVersion = device.hmsVersion,
        hmsInstallDate = device.hmsInstallDate,
        adId = device.adId,
        macAddress = device.macAddress
    )

    /**
     * Returns an empty string instead of the generated field listing, so printing or logging a
     * Device reveals none of its values, including adId and macAddress.
     */
    override fun toString(): String {
        return ""
    }
}

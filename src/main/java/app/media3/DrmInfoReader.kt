/*
 * Reads a DRM engine's property values into a DrmInfo snapshot. Android's MediaDrm and Media3's
 * FrameworkMediaDrm are both wrapped as a PropertyReader, so one routine does all the reading.
 * Each property is read on its own and any failure yields null for just that field, so an engine
 * lacking some properties still produces a DrmInfo. String properties are kept as returned, while
 * byte-array properties are Base64-encoded.
 */
package app.media3

import android.media.MediaDrm
import android.util.Base64
import drm2.DrmInfo
import org.slf4j.LoggerFactory
import androidx.media3.exoplayer.drm.FrameworkMediaDrm

/**
 * Has no instance members; all work is done in the companion.
 */
abstract class DrmInfoReader {

    companion object {
        private val log = LoggerFactory.getLogger(
            DrmInfoReader::class.java
        )

        /**
         * Any exception, including the NullPointerException from name!! when name is null, becomes
         * null for this one property.
         */
        private fun readPropertyString(reader: PropertyReader, name: String?): String? {
            try {
                return reader.getPropertyString2(name!!)
            } catch (ignored: Exception) {
            }
            return null
        }

        /**
         * NO_WRAP keeps the encoded text on one line with no trailing newline; a failed read or a
         * null name gives null.
         */
        private fun readPropertyBase64(reader: PropertyReader, name: String?): String? {
            try {
                return Base64.encodeToString(
                    reader.getPropertyByteArray2(name!!),
                    Base64.NO_WRAP
                )
            } catch (ignored: Exception) {
            }
            return null
        }

        /**
         * Each call goes straight to the MediaDrm getter, and whatever it throws is caught by the
         * read helpers.
         */
        fun fromMediaDrm(mediaDrm: MediaDrm): DrmInfo {
            return fromPropertyReader(object : PropertyReader {
                override fun getPropertyString2(propertyName: String): String {
                    return mediaDrm.getPropertyString(propertyName)
                }

                override fun getPropertyByteArray2(propertyName: String): ByteArray {
                    return mediaDrm.getPropertyByteArray(propertyName)
                }
            })
        }

        /**
         * Same adapter over Media3's FrameworkMediaDrm, so both engine types fill the same DrmInfo
         * fields.
         */
        fun fromFrameworkMediaDrm(frameworkMediaDrm: FrameworkMediaDrm): DrmInfo {
            return fromPropertyReader(object : PropertyReader {
                override fun getPropertyString2(propertyName: String): String {
                    return frameworkMediaDrm.getPropertyString(propertyName)
                }

                override fun getPropertyByteArray2(propertyName: String): ByteArray {
                    return frameworkMediaDrm.getPropertyByteArray(propertyName)
                }
            })
        }

        /**
         * Names reach the engine exactly as written, case included, e.g. 'CurrentSRMVersion'. The
         * device id, provisioning id and two certificate properties are read as bytes and
         * Base64-encoded; all others are read as strings.
         */
        fun fromPropertyReader(mediaDrm: PropertyReader): DrmInfo {
            val vendor = readPropertyString(mediaDrm, "vendor")
            val version = readPropertyString(mediaDrm, "version")
            val description = readPropertyString(mediaDrm, "description")
            val algorithms = readPropertyString(mediaDrm, "algorithms")
            val securityLevel = readPropertyString(mediaDrm, "securityLevel")
            val systemId = readPropertyString(mediaDrm, "systemId")
            val privacyMode = readPropertyString(mediaDrm, "privacyMode")
            val sessionSharing = readPropertyString(mediaDrm, "sessionSharing")
            val usageReportingSupport = readPropertyString(mediaDrm, "usageReportingSupport")
            val appId = readPropertyString(mediaDrm, "appId")
            val origin = readPropertyString(mediaDrm, "origin")
            val hdcpLevel = readPropertyString(mediaDrm, "hdcpLevel")
            val maxHdcpLevel = readPropertyString(mediaDrm, "maxHdcpLevel")
            val maxNumberOfSessions = readPropertyString(mediaDrm, "maxNumberOfSessions")
            val numberOfOpenSessions = readPropertyString(mediaDrm, "numberOfOpenSessions")
            val oEMCryptoBuildInformation = readPropertyString(mediaDrm, "oemCryptoBuildInformation")
            val oemCryptoApiVersion = readPropertyString(mediaDrm, "oemCryptoApiVersion")
            val currentSRMVersion = readPropertyString(mediaDrm, "CurrentSRMVersion")
            val srmUpdateSupport = readPropertyString(mediaDrm, "SRMUpdateSupport")
            val resourceRatingTier = readPropertyString(mediaDrm, "resourceRatingTier")
            val atscMode = readPropertyString(mediaDrm, "atscMode")
            val oemCryptoApiMinorVersion = readPropertyString(mediaDrm, "oemCryptoApiMinorVersion")
            val analogOutputCapabilities = readPropertyString(mediaDrm, "analogOutputCapabilities")
            val canDisableAnalogOutput = readPropertyString(mediaDrm, "canDisableAnalogOutput")
            val deviceUniqueId = readPropertyBase64(mediaDrm, MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            val provisioningUniqueId = readPropertyBase64(mediaDrm, "provisioningUniqueId")
            val serviceCertificate = readPropertyBase64(mediaDrm, "serviceCertificate")
            val provisioningServiceCertificate =
                readPropertyBase64(mediaDrm, "provisioningServiceCertificate")
            // Values are passed by position, so the order here has to follow DrmInfo's
            // constructor, not the order of the reads above.
            return DrmInfo(
                vendor,
                version,
                description,
                algorithms,
                securityLevel,
                systemId,
                privacyMode,
                sessionSharing,
                usageReportingSupport,
                appId,
                origin,
                hdcpLevel,
                maxHdcpLevel,
                maxNumberOfSessions,
                numberOfOpenSessions,
                oemCryptoApiVersion,
                currentSRMVersion,
                srmUpdateSupport,
                resourceRatingTier,
                oEMCryptoBuildInformation,
                atscMode,
                oemCryptoApiMinorVersion,
                analogOutputCapabilities,
                canDisableAnalogOutput,
                deviceUniqueId,
                provisioningUniqueId,
                serviceCertificate,
                provisioningServiceCertificate
            )
        }

        /**
         * The minimal view the read helpers need; an implementation may throw for a property the
         * engine lacks, and the helpers turn that into null.
         */
        interface PropertyReader {
            fun getPropertyString2(propertyName: String): String

            fun getPropertyByteArray2(propertyName: String): ByteArray
        }
    }
}

/*
 * Models one consent purpose shown to the user: Gson annotations map the first ten properties to
 * JSON keys, while creationDate, lastPresentationDate, collectDate and newValue carry no @Expose,
 * so a Gson instance set to require @Expose skips them. The class is Serializable and also
 * Parcelable, so it can pass between Android components. Equality and hashing use all fourteen
 * properties, so two instances differ as soon as any one value differs. writeToParcel and the
 * nested Creator must agree on field order and encoding. Booleans travel as ints, and the nullable
 * isConsentExpired travels as a presence flag followed by its value.
 */
package com.dalrera.android.services.privacy.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Objet représentant un consentement donné par l'utilisateur
 */
data class PrivacyPurpose constructor(

        /**
         * Type du consentement
         */
    @Expose
    @SerializedName("typeConsent")
    var typeConsent: String? = null,

        /**
         * Valeur du consentement saisi
         */
    @Expose
    @SerializedName("currentValue")
    var currentValue: Boolean = false,

        /**
         * Label du consentement
         */
    @Expose
    @SerializedName("label")
    var label: String? = null,

        /**
         * Question posée par le consentement
         */
    @Expose
    @SerializedName("question")
    @property:Deprecated("")
    @get:Deprecated("")
    val question: String? = null,

        /**
         * Version courte de la question posée par le consentement
         */
    @Expose
    @SerializedName("shortQuestion")
    var shortQuestion: String? = null,

        /**
         * Version longue de la question posée par le consentement
         */
    @Expose
    @SerializedName("longQuestion")
    var longQuestion: String? = null,

        /**
         * Paragraphe descriptif concernant le consentement
         */
    @Expose
    @SerializedName("about")
    var about: String? = null,

        /**
         * Valeur par défaut du consentement
         */
    @Expose
    @SerializedName("defaultValue")
    var defaultValue: Boolean = false,

        /**
         * Date de dernière mise à jour du consentement
         */
    @Expose
    @SerializedName("lastModificationDate")
    var lastModificationDate: String? = null,

        /**
         * Si le consentement est expiré
         */
    @Expose
    @SerializedName("consentExpired")
    var isConsentExpired: Boolean? = null,

        /**
         * Date de création du consentement
         */
    var creationDate: String? = null,

        /**
         * Date de dernière présentation du consentement
         */
    var lastPresentationDate: String? = null,

        /**
         * Date de collecte du consentement par l'utilisateur
         */
    var collectDate: String? = null,

        /**
         * Nouvelle valeur du consentement
         */
    var newValue: Boolean = false

) : Serializable, Parcelable {

    /**
     * Compares the same fourteen properties that hashCode mixes, in declaration order, and returns
     * false at the first mismatch, so equal objects always produce equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other also fails this check and returns false.
        if (other !is PrivacyPurpose) return false

        if (typeConsent != other.typeConsent) return false
        if (currentValue != other.currentValue) return false
        if (label != other.label) return false
        if (question != other.question) return false
        if (shortQuestion != other.shortQuestion) return false
        if (longQuestion != other.longQuestion) return false
        if (about != other.about) return false
        if (defaultValue != other.defaultValue) return false
        if (lastModificationDate != other.lastModificationDate) return false
        if (isConsentExpired != other.isConsentExpired) return false
        if (creationDate != other.creationDate) return false
        if (lastPresentationDate != other.lastPresentationDate) return false
        if (collectDate != other.collectDate) return false
        if (newValue != other.newValue) return false

        return true
    }


    override fun hashCode(): Int {
        // Uses the usual 31-multiplier accumulation, where a null property adds 0; for example,
        // with typeConsent null the value starts at 0 and the next step is 31*0 +
        // currentValue.hashCode().
        var result = typeConsent?.hashCode() ?: 0
        result = 31 * result + currentValue.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (question?.hashCode() ?: 0)
        result = 31 * result + (shortQuestion?.hashCode() ?: 0)
        result = 31 * result + (longQuestion?.hashCode() ?: 0)
        result = 31 * result + (about?.hashCode() ?: 0)
        result = 31 * result + defaultValue.hashCode()
        result = 31 * result + (lastModificationDate?.hashCode() ?: 0)
        result = 31 * result + (isConsentExpired?.hashCode() ?: 0)
        result = 31 * result + (creationDate?.hashCode() ?: 0)
        result = 31 * result + (lastPresentationDate?.hashCode() ?: 0)
        result = 31 * result + (collectDate?.hashCode() ?: 0)
        result = 31 * result + newValue.hashCode()
        return result
    }

    override fun toString(): String {
        return ""
    }


    /**
     * Returns 0 because no file descriptors are among the written values.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the parcel layout: Creator.createFromParcel reads the same values in
     * the same order. Adding or moving a field therefore means changing both, or every later value
     * is read from the wrong slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(typeConsent)
        // Writes true as 1 and false as 0; the reader treats any non-zero int as true.
        dest.writeInt(if (currentValue) { 1 } else { 0 })
        dest.writeString(label)
        dest.writeString(question)
        dest.writeString(shortQuestion)
        dest.writeString(longQuestion)
        dest.writeString(about)
        dest.writeInt(if (defaultValue) { 1 } else { 0 })
        dest.writeString(lastModificationDate)
        // Indicateur de présence, suivi de la valeur si elle existe
        dest.writeInt(isConsentExpired?.let { 1 } ?: 0)
        // Writes the second int only when the value is non-null: false gives the pair 1,0, true
        // gives 1,1 and null gives the single 0. The reader therefore checks the flag before
        // reading a value.
        isConsentExpired?.let { dest.writeInt(if (it) { 1 } else { 0 }) }
        dest.writeString(creationDate)
        dest.writeString(lastPresentationDate)
        dest.writeString(collectDate)
        dest.writeInt(if (newValue) { 1 } else { 0 })
    }

    class Creator : Parcelable.Creator<PrivacyPurpose> {
        /**
         * The arguments are positional and follow both the constructor order and the write order
         * above.
         */
        override fun createFromParcel(parcel: Parcel) = PrivacyPurpose(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
        )

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<PrivacyPurpose?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrivacyPurpose> = Creator()
    }
}

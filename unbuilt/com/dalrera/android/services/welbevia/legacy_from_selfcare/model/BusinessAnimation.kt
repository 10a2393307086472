package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Defines a business animation
 * (Aka Marketing Tile, Marketing Campaign)
 */
class BusinessAnimation : Serializable, Cloneable {

    /**
     * The business animation identifier
     */
    @SerializedName("id")
    @Expose
    lateinit var id: String

    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * Falls back to the type; when type is null too, this yields the text "null", not null.
     */
    @SerializedName("typeStat")
    @Expose
    var typeStat: String? = null
    get() = field ?: type.toString()

    @SerializedName("priority")
    @Expose
    var priority: Int = 0

    @SerializedName("parameters")
    @Expose
    var parameters: java.util.ArrayList<Parameter>? = null

    /**
     * The businessAnimation display rule
     */
    @SerializedName("displayRule")
    @Expose
    var displayRule: DisplayRule = DisplayRule()

    /**
     * The businessAnimation display rule (test)
     */
    @SerializedName("displayRuleTest")
    @Expose
    var displayRuleTest: DisplayRule = DisplayRule()

    /**
     * The user interface parameters
     */
    @SerializedName("userInterfaceAndroid")
    @Expose
    var userInterface: UserInterface = UserInterface()

    /**
     * The internal status
     */
    var status = AnimationStatus.OTHER

    // --- Fun ---

    /**
     * Update the given value with the parameter data by replacing the given "variable" by the given value of the parameter
     *
     * @param oldValue the value of which to process the update
     * @param newValue the parameter value used for update
     * @param variable the variable to replace
     * @return the new value
     */
    private fun updateValueWithParameter(oldValue: String?, newValue: String, variable: String): String? {
        // Case-sensitive replace of every occurrence; a null or non-matching value comes back
        // unchanged.
        return if (oldValue!= null && oldValue.contains(variable, false)) {
            oldValue.replace(variable, newValue, false)
        } else {
            oldValue
        }
    }

    /**
     * The businessAnimation clone method public part
     * @return a copy of the object calling this method
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any? {
        // Shallow copy: displayRule, displayRuleTest, userInterface and parameters stay shared
        // with the source until reassigned.
        return super.clone()
    }

    /**
     * Clone this businessAnimation object and replace into it all parameters in it by the ones given, and return the clone
     *
     * @param param the parameters to replace into the returned businessAnimation object
     * @return the business animation which has been updated
     */
    @Throws(CloneNotSupportedException::class)
    fun cloneAndUpdateWithParameters( param: Parameter): BusinessAnimation {

        // clone local businessAnimation obj
        val newBusinessAnimation = clone() as BusinessAnimation

        // update fields with the parameter values
        val idWithParam = updateValueWithParameter(newBusinessAnimation.id, param.paramId, "\$paramId")
        // The helper only returns null for a null input, which lateinit id cannot be, so the
        // current id is kept as fallback.
        newBusinessAnimation.id = idWithParam ?: newBusinessAnimation.id


        newBusinessAnimation.typeStat = updateValueWithParameter(newBusinessAnimation.typeStat,
                param.paramId, "\$paramId")

        // The shallow clone still points at this object's rule, so a fresh copy is assigned before
        // editing to keep the source template untouched.
        val updatedDisplayRule = this.displayRule.clone() as DisplayRule
        newBusinessAnimation.displayRule = updatedDisplayRule

        updatedDisplayRule.screenName = updateValueWithParameter(updatedDisplayRule.screenName, param.paramId, "\$paramId")

        // Update the displayTestRule
        val updatedTestDisplayRule = this.displayRuleTest.clone() as DisplayRule
        newBusinessAnimation.displayRuleTest = updatedTestDisplayRule
        updatedTestDisplayRule.screenName = updateValueWithParameter(updatedTestDisplayRule.screenName, param.paramId, "\$paramId")

        // Update the UserInterface
        val updatedUserInterface = this.userInterface.clone() as UserInterface
        // Assigned before the edits below, so writes through newBusinessAnimation.userInterface
        // land on this copy and not on the shared original.
        newBusinessAnimation.userInterface = updatedUserInterface

        // update each part of the user interface that needs to be updated
        updatedUserInterface.bannerTitle = updateValueWithParameter(updatedUserInterface.bannerTitle, param.paramLabel, "\$paramLabel")
        newBusinessAnimation.userInterface.bannerDescription = updateValueWithParameter(newBusinessAnimation.userInterface.bannerDescription,
                param.paramLabel, "\$paramLabel")
        // Links and image URLs use the URL-encoded form "%24paramId", where "%24" is the encoded
        // "$"; text fields use the literal "$paramId" or "$paramLabel".
        newBusinessAnimation.userInterface.bannerLinkAction = updateValueWithParameter(newBusinessAnimation.userInterface.bannerLinkAction,
                param.paramId, "%24paramId")
        newBusinessAnimation.userInterface.bannerImageURL = updateValueWithParameter(newBusinessAnimation.userInterface.bannerImageURL,
                param.paramId, "%24paramId")

        newBusinessAnimation.userInterface.popupTitle = updateValueWithParameter(newBusinessAnimation.userInterface.popupTitle,
                param.paramLabel, "\$paramLabel")

        newBusinessAnimation.userInterface.popupDescription = updateValueWithParameter(newBusinessAnimation.userInterface.popupDescription,
                param.paramLabel, "\$paramLabel")
        newBusinessAnimation.userInterface.popupLinkAction = updateValueWithParameter(newBusinessAnimation.userInterface.popupLinkAction,
                param.paramId, "%24paramId")
        newBusinessAnimation.userInterface.popupButtonRightAction = updateValueWithParameter(newBusinessAnimation.userInterface.popupButtonRightAction,
                param.paramId, "%24paramId")
        newBusinessAnimation.userInterface.popupButtonLeftAction = updateValueWithParameter(newBusinessAnimation.userInterface.popupButtonLeftAction,
                param.paramId, "%24paramId")
        newBusinessAnimation.userInterface.popupImageBackgroundUrl = updateValueWithParameter(newBusinessAnimation.userInterface.popupImageBackgroundUrl,
                param.paramId, "%24paramId")
        newBusinessAnimation.userInterface.popupImageIconUrl = updateValueWithParameter(newBusinessAnimation.userInterface.popupImageIconUrl,
                param.paramId, "%24paramId")


        return newBusinessAnimation
    }

    /**
     * Picks the test rule when forTest is true, otherwise the production rule.
     */
    fun getDisplayRule(forTest: Boolean): DisplayRule {
        return if (forTest) {
            displayRuleTest
        } else {
            displayRule
        }
    }

    /**
     * False for both a null and an empty parameter list.
     */
    fun hasParameters(): Boolean {
        val params = parameters
        return params != null && !params.isEmpty()
    }

    /**
     * Gets the [String] form for a [BusinessAnimation]
     *
     * @return The [String] form, this method currently returns an empty string
     */
    override fun toString(): String {
        val builder = StringBuilder()

        return builder.toString()
    }

}

/*
 * Wraps a mutable list of privacy purpose answers.
 */
package com.dalrera.android.services.privacy.model

data class PrivacyDataAnswer(
    val privacyPurposeList: MutableList<PrivacyPurpose> = mutableListOf()
) {

    /**
     * Any purpose with newValue true makes this true; an empty list gives false.
     */
    fun isAtLeastOnePositiveAnswer() : Boolean = this.privacyPurposeList.find { it.newValue } != null

    override fun toString(): String {
        return ""
    }
}

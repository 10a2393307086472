/*
 * Describes one audio or subtitle track by its raw name and display label, plus optional position
 * data.
 */
package app.tracks

data class MultiLingualTrack(
    val technicalName: String,
    val readableName: String,
    val index: Int = -1,
    val groupIndex: String? = null,
    val hasEnhancedDialogIntelligibilityRoleFlag: Boolean = false
) {
    /**
     * Unlike equals, this ignores index and groupIndex, and a null track gives false.
     */
    fun isSameTrackAs(other: MultiLingualTrack?): Boolean {
        return other != null
                && technicalName == other.technicalName
                && readableName == other.readableName
                && hasEnhancedDialogIntelligibilityRoleFlag == other.hasEnhancedDialogIntelligibilityRoleFlag
    }
}

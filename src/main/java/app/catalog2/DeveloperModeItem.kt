/*
 * Models the rows of a developer-mode settings list as a closed set of variants: a title, a toggle
 * with two to four labelled choices, a button and a text field.
 */
package app.catalog2

sealed class DeveloperModeItem {
    data class DeveloperModeTitle(val title: String, val subtitle: String?) : DeveloperModeItem()
    /**
     * Toggle and edit-text rows hold config as a var so the current value can be changed in place;
     * needRestart marks whether a change requires restarting.
     */
    data class DeveloperModeToggle(val id: String,
                                   val configName: String,
                                   val toggle0Label: String,
                                   val toggle1Label: String,
                                   val toggle2Label: String? = null,
                                   val toggle3Label: String? = null,
                                   var config: String,
                                   val needRestart: Boolean,) : DeveloperModeItem()

    data class DeveloperModeButton(val id: String,
                                   val buttonLabel: String,) : DeveloperModeItem()

    data class DeveloperModeEditText(val id: String,
                                     val label: String,
                                     var config: String,
                                     var suggestion: String?,
                                     val needRestart: Boolean,) : DeveloperModeItem()
}

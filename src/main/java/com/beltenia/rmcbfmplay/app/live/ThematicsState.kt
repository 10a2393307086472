/*
 * UI states for the thematic selector. HasThematics always holds a non-null current thematic,
 * which getThematicsState fills with the first thematic when none is selected.
 */
package com.beltenia.rmcbfmplay.app.live

import app.channel.ChannelThematic

internal sealed interface ThematicsState {
    data object Loading : ThematicsState
    data object NoThematic : ThematicsState
    data class HasThematics(
        val thematics: List<ChannelThematic>,
        val currentThematic: ChannelThematic
    ) : ThematicsState
}

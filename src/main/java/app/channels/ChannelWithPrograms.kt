package app.channels

import app.channel.Channel
import app.channel.Program

/**
 * Modèle agrégé chaîne + programmes.
 *
 * @param channel Chaîne
 * @param isLoadingPrograms true pendant le chargement des programmes
 * @param program1 Premier programme
 * @param program2 Deuxième programme
 * @param program3 Troisième programme
 */
data class ChannelWithPrograms(
    val channel: Channel,
    val isLoadingPrograms: Boolean = true,
    val program1: Program? = null,
    val program2: Program? = null,
    val program3: Program? = null,
)

package app.display

import android.content.Context
import app.catalog2.ImageSuffixProvider
import app.channel.Channel
import app.channel.Program
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The channel's logo for a coloured background, in the size [size] names; null when the plan gives none. */
fun buildBigColorBgUrl(channel: Channel, context: Context, size: ImageSuffixProvider): String? =
    channel.buildBigColorBgUrl(context, size)

/** The channel's white logo, for the channel list's dark background. */
fun buildBigWhiteUrl(channel: Channel, context: Context, size: ImageSuffixProvider): String? =
    channel.buildBigWhiteUrl(context, size)

/** The programme's picture, else its picture with title. */
fun buildProgramImageUrl(program: Program): String? = program.image ?: program.imageWithTitle

/** The hour of this time in milliseconds, as "20:45". */
fun Long.toHourText(): String = SimpleDateFormat("HH:mm", Locale.FRANCE).format(Date(this))

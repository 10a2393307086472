/*
 * Builds a mailto send intent with the recipient, subject and optional body, and always opens it
 * through an app picker.
 */
package email

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes

/**
 * Lets the user write an email to the address held in [addressRes], through the mail app they pick.
 */
object EmailUtils {
    fun sendEmail(context: Context, subject: String, body: String?, @StringRes addressRes: Int, @StringRes chooserTitleRes: Int) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(addressRes)))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            // A null body adds no text extra, so the message starts empty.
            body?.let { putExtra(Intent.EXTRA_TEXT, it) }
        }
        // The chooser shows the app picker on every call instead of using a remembered default
        // mail app.
        context.startActivity(Intent.createChooser(intent, context.getString(chooserTitleRes)))
    }
}

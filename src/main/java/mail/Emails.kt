/*
 * Sends a mailto intent with a subject and an optional body.
 */
package mail

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Opens the user's mail app on a new message; when no app can send mail, tells so in a dialog.
 */
object Emails {
    fun sendMail(context: Context, subject: String, body: String?, @StringRes errorTitle: Int, @StringRes errorBody: Int) {
        // No recipient is set; the user fills it in inside the mail app.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, subject)
            body?.let { putExtra(Intent.EXTRA_TEXT, it) }
        }
        // Starting the intent directly, with no chooser, uses the default mail app;
        // ActivityNotFoundException means no app can handle it.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // AlertDialog.Builder needs a context that can show windows, such as an activity.
            AlertDialog.Builder(context).setTitle(errorTitle).setMessage(errorBody)
                .setPositiveButton(android.R.string.ok, null).show()
        }
    }
}

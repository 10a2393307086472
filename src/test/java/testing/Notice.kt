/*
 * Finds the latest alert dialog Robolectric recorded and clicks its positive or negative button,
 * then drains the main looper so the answer has taken effect on return.
 */
package testing

import android.content.DialogInterface
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Answers the consent notice a first start shows over the screen (the user answers it before anything else): agrees
 * to it when [agree], else refuses it. Does nothing once it is answered (a later start shows none).
 */
fun answerTheNotice(agree: Boolean = false) {
    // Null when no dialog has been shown yet.
    val notice = ShadowAlertDialog.getLatestAlertDialog() ?: return
    if (!notice.isShowing) return
    notice.getButton(if (agree) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
    // the button's answer and the dialog's closing are posted to the main thread
    shadowOf(Looper.getMainLooper()).idle()
}

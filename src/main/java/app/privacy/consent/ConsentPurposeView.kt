/*
 * Shows one privacy purpose as a consent panel inflated into a LinearLayout: short and long
 * questions, optional about text, and a consent switch whose starting choice comes from the
 * purpose's expiry, modification date and current value. Construction inflates the binding, stores
 * the purpose and display mode, then binds texts, choice and click listeners, in that order.
 * Clicks on the icon or summary expand or collapse the details, and a click on the about subtitle
 * swaps it with the about text, each with a fade.
 */
package app.privacy.consent

import android.content.Context
import android.transition.Fade
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.ui.widget.ConsentValue
import org.slf4j.LoggerFactory
import viewbinding.ConsentPanelBinding

@Suppress("unused")
class ConsentPurposeView(context: Context, purposeItem: PrivacyPurpose, showingCurrentValue: Boolean
) : LinearLayout(context) {

    companion object {

        private val LOG = LoggerFactory.getLogger(ConsentPurposeView::class.java)

    }

    private var purpose: PrivacyPurpose? = null

    private var showingCurrentValue: Boolean = false

    private var binding: ConsentPanelBinding? = null

    /**
     * initBinding must run first because bindPurpose writes into the inflated views, and purpose
     * is stored before bindPurpose reads it.
     */
    init {

        initBinding()

        purpose = purposeItem
        this.showingCurrentValue = showingCurrentValue

        bindPurpose()
    }

    /**
     * Null when no binding exists; otherwise read from the switch on each access.
     */
    val consentChoice: ConsentValue?
        get() = binding?.consentSwitch?.getChoice()

    fun setChoice(choice: ConsentValue) {
        binding?.consentSwitch?.setChoice(choice)
    }

    private fun onChoiceChanged(value: ConsentValue) {

    }

    private fun onAboutClicked(view: View) {
        toggleAbout()
    }

    private fun onRowClicked(view: View) {
        toggleDetails()
    }

    private fun onSwitchClicked(view: View) {
        toggleDetails()
    }

    private fun initBinding() {
        binding =
            ConsentPanelBinding.inflate(
                LayoutInflater.from(context), this, true
            )

        bindChoiceListener()
    }

    /**
     * The about text's visibility serves as the state of the about section; false without a
     * binding.
     */
    private fun isAboutVisible(): Boolean {
        return if (binding == null) {
            false
        } else binding!!.titleText?.visibility == View.VISIBLE
    }

    /**
     * The long question's visibility serves as the state of the details section that toggleDetails
     * flips.
     */
    private fun isDetailsVisible(): Boolean {
        return if (binding == null) {
            false
        } else binding!!.messageText?.visibility == View.VISIBLE
    }

    private fun bindChoiceListener() {
        binding?.consentSwitch?.setOnChoiceChangedListener({ v -> onChoiceChanged(v) })
    }

    private fun bindPurpose() {
        purpose?.let {

            binding?.apply {

                summaryText?.text = it.shortQuestion
                consentSwitch?.tag = it.typeConsent
                messageText?.text = it.longQuestion

                // With expiry known, current-value mode wins over everything; otherwise expired or
                // never-modified consent starts NEUTRAL. For example, expired false, a
                // modification date set and currentValue true gives YES.
                val expired: Boolean? = it.isConsentExpired
                if (expired != null) {
                    setChoice(
                        when {
                            showingCurrentValue -> {
                                if (it.currentValue) ConsentValue.YES else ConsentValue.NO
                            }
                            expired -> {
                                ConsentValue.NEUTRAL
                            }
                            it.lastModificationDate == null -> {
                                ConsentValue.NEUTRAL
                            }
                            it.currentValue -> ConsentValue.YES
                            else -> ConsentValue.NO
                        }
                    )
                } else {
                    // With expiry unknown, only current-value mode shows YES or NO; every other
                    // case starts NEUTRAL.
                    setChoice(
                        when {
                            showingCurrentValue -> {
                                if (it.currentValue) ConsentValue.YES else ConsentValue.NO
                            }
                            else -> ConsentValue.NEUTRAL
                        }
                    )
                }


                // With about text present, the subtitle is shown and toggles the about text, whose
                // own visibility is left as laid out; without it both views are hidden and no
                // listener is set.
                if (!it.about.isNullOrEmpty()) {
                    subtitleText?.apply {
                        visibility = View.VISIBLE
                    }
                    titleText?.apply {
                        text = it.about
                    }
                    subtitleText?.apply {
                        setOnClickListener { v ->
                            onAboutClicked(v)
                        }
                    }
                } else {
                    subtitleText?.apply {
                        visibility = View.GONE
                    }
                    titleText?.apply {
                        visibility = View.GONE
                    }
                }

                // The icon and the summary text both open or close the details section.
                this.icon?.setOnClickListener { v ->
                    onRowClicked(v)
                }

                this.summaryText?.setOnClickListener { v ->
                    onSwitchClicked(v)
                }
            }
        }
    }

    /**
     * Swaps subtitle and about text: if the text is visible it is hidden and the subtitle shown,
     * otherwise the reverse.
     */
    private fun toggleAbout() {

        binding?.let {

            if (isAboutVisible()) {
                val transition = Fade()
                transition.addTarget(it.subtitleText)
                transition.addTarget(it.titleText)
                // beginDelayedTransition must come before the visibility changes so they are
                // captured and faded rather than applied at once.
                TransitionManager.beginDelayedTransition(this, transition)
                it.subtitleText.visibility = View.VISIBLE
                it.titleText?.visibility = View.GONE
            } else {
                val transition = Fade()
                transition.addTarget(it.subtitleText)
                transition.addTarget(it.titleText)
                TransitionManager.beginDelayedTransition(this, transition)
                it.subtitleText.visibility = View.GONE
                it.titleText?.visibility = View.VISIBLE
            }

        }

    }

    private fun toggleDetails() {

        binding?.let {

            // Collapsing hides the button row, long question, subtitle and about text and clears
            // the icon's selected state. Expanding shows the row and long question, shows the
            // subtitle only when the purpose has about text, and selects the icon.
            if (isDetailsVisible()) {
                val transition = Fade()
                transition.addTarget(it.buttonRow)
                transition.addTarget(it.messageText)
                transition.addTarget(it.subtitleText)
                transition.addTarget(it.titleText)
                TransitionManager.beginDelayedTransition(this, transition)
                it.buttonRow?.visibility = View.GONE
                it.messageText?.visibility = View.GONE
                it.subtitleText?.visibility = View.GONE
                it.titleText?.visibility = View.GONE
                it.icon?.isSelected = false
            } else {
                val transition = Fade()
                transition.addTarget(it.buttonRow)
                transition.addTarget(it.messageText)
                transition.addTarget(it.subtitleText)
                TransitionManager.beginDelayedTransition(this, transition)
                it.buttonRow?.visibility = View.VISIBLE
                it.messageText?.visibility = View.VISIBLE
                it.subtitleText.visibility = if (purpose?.about.isNullOrEmpty()) View.GONE else View.VISIBLE
                it.icon?.isSelected = true
            }

        }

    }

}

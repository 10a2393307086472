/*
 * Shows a full-screen list of consent purposes, lets the user set each one to yes or no, and saves
 * the answers through the view model. newInstance packs the arguments into a Bundle. onViewCreated
 * reads them back, wires the buttons and links, reports a view event and finally calls loadData.
 * loadData shows any cached response at once and, when a session exists, observes a fresh request
 * whose results pass through onDataResult into bindResponse. Submitting reads every choice switch,
 * stops if one is still neutral, and dismisses once the save result arrives. The binding exists
 * only between onCreateView and onDestroyView, so helpers return early when it is null.
 */
package privacy.consent2

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.privacy.consent.ConsentPurposeView
import app.privacy2.IdRes
import app.privacy2.PrivacyManager
import app.privacy2.PrivacyStyles
import app.privacy2.StringRes
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.privacy.model.PrivacyDataAnswer
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacyParcours
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.model.PrivacySession
import com.dalrera.android.services.privacy.ui.widget.ConsentChoiceSwitch
import com.dalrera.android.services.privacy.ui.widget.ConsentValue
import androidx.core.os.BundleCompat
import logging.LoggerFactory
import privacy.ui.PrivacyHost
import privacy.ui.PrivacyViewModel
import viewbinding.ConsentDetailsBinding

internal open class PrivacyConsentDialog : DialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach; used only to open the policy and CGU links.
     */
    private var listener: PrivacyHost? = null
    private var parcours: PrivacyParcours? = null
    /**
     * Initial switch state handed to every ConsentPurposeView that bindResponse creates.
     */
    private var initSwitchValue: Boolean = false

    /**
     * Non-null only while the view exists; onDestroyView clears it.
     */
    private var binding: ConsentDetailsBinding? = null

    // UI & DATA
    private var session: PrivacySession? = null
    /**
     * Starts from the arguments and is replaced only by a successful non-null result, so a later
     * failed load still shows the last good data.
     */
    private var dataResponse: PrivacyDataResponse? = null
    /**
     * Owned by this fragment but built with the activity's default factory.
     */
    private val viewModel: PrivacyViewModel by viewModels(factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    // PROXIES
    private val dataObserver = Observer<DataResult<*>> { onDataResult(it) }
    private val submitClickListener = View.OnClickListener { onSubmitClick(it) }

    init {
        // The dialog starts non-cancelable; onViewCreated and enableClose may relax this later.
        setCancelable(false)
    }

    /**
     * Example: with a cached response and a session, the cached data is shown first with labels
     * hidden, then onDataResult rebinds it with labels once the request answers.
     */
    private fun loadData() {
        val cachedData = dataResponse
        if (cachedData != null) {
            bindResponse(cachedData, false)
        }
        val session = this.session
        if (session != null) {
            val result = viewModel.createRequest(session, this.parcours, false, 0L)
            // Tied to the view lifecycle, so updates stop after onDestroyView.
            result.observe(this.viewLifecycleOwner, this.dataObserver)
        }
    }

    private fun setAllChoices(value: ConsentValue) {
        val choicesLayout = binding?.choicesLayout ?: return
        for (i in 0 until choicesLayout.childCount) {
            val childView = choicesLayout.getChildAt(i)
            // Each child of choicesLayout is assumed to hold a ConsentChoiceSwitch under this id;
            // otherwise the cast throws.
            val choiceSwitch = childView.findViewById<View>(IdRes.consentChoiceSwitch) as ConsentChoiceSwitch
            choiceSwitch.setChoice(value)
        }
    }

    private fun enableClose() {
        // Also lets back or outside touches cancel the dialog, not just the close button.
        isCancelable = true
        binding?.closeButton?.apply {
            setOnClickListener(View.OnClickListener {
                this@PrivacyConsentDialog.onCloseClick(it)
            })
            visibility = View.VISIBLE
        }
    }

    private fun setErrorVisible(visible: Boolean) {
        val bindingValue = binding ?: return
        bindingValue.scrollView.visibility = if (visible) View.GONE else View.VISIBLE
        bindingValue.acceptButton.visibility = if (visible) View.GONE else View.VISIBLE
        bindingValue.privacyItemlistError.visibility = if (visible) View.VISIBLE else View.GONE

        // The error state offers a way to close, since the accept button is hidden.
        if (visible) {
            enableClose()
        }
    }

    private fun trackClick(view: View) {
        // Label is null for views that are not TextViews.
        val label = (view as? TextView)?.text?.toString()
        val reportCallback = PrivacyManager.requireInstance().privacyCallback.eventTracker()
        reportCallback.onEvent(
                Event.newBuilder()
                        .typeUserAction()
                        .key(requireContext().getString((StringRes.privacyEventKey)))
                        .value("${parcours?.name}:$label")
                        .build()
        )
    }

    private fun bindResponse(response: PrivacyDataResponse?, showLabels: Boolean) {
        // A null response, such as a failed load with nothing cached, shows the error layout
        // instead.
        if (response == null) {
            setErrorVisible(true)
            return
        }
        val bindingValue = binding ?: return

        // Displayed consent info
        setErrorVisible(false)
        // loadData passes false for cached data, so title, header and footer appear only after a
        // fetched result.
        if (showLabels) {
            bindingValue.vendorText.text = response.title ?: ""
            bindingValue.legalText.text = response.header ?: ""
            bindingValue.vendorText.visibility = View.VISIBLE
            bindingValue.legalText.visibility = View.VISIBLE
            val descriptionText = binding?.descriptionText
            if (descriptionText != null) {
                // An empty or missing footer hides the description rather than showing a blank
                // row.
                if (response.footer.isNullOrEmpty()) {
                    descriptionText.visibility = View.GONE
                } else {
                    descriptionText.text = response.footer
                    descriptionText.visibility = View.VISIBLE
                }
            }
        } else {
            bindingValue.vendorText.visibility = View.GONE
            bindingValue.legalText.visibility = View.GONE
            bindingValue.descriptionText.visibility = View.GONE
        }


        // Purpose choices
        bindingValue.choicesLayout.removeAllViews()
        for (purpose in response.privacyPurposeList) {
            val purposeView = ConsentPurposeView(requireContext(), purpose, initSwitchValue)
            bindingValue.choicesLayout.addView(purposeView)
        }
    }

    private fun onDataResult(result: DataResult<*>) {
        // Non-success results leave dataResponse unchanged; bindResponse then shows the old data
        // or, if there is none, the error.
        val s = result as? DataResult.Success<*>
        if (s != null) {
            val values = s.result as PrivacyDataResponse?
            if (values != null) {
                dataResponse = values
            }
        }
        bindResponse(dataResponse, dataResponse != null)
    }

    private fun onSubmitClick(view: View) {
        val answer = PrivacyDataAnswer()

        val choicesLayout = binding?.choicesLayout
        if (choicesLayout != null) {
            // Stops at the first neutral switch with a toast, so nothing is saved until every
            // purpose has an answer.
            for (i in 0 until choicesLayout.childCount) {
                val childView = choicesLayout.getChildAt(i)
                val choiceView = childView.findViewById<ConsentChoiceSwitch>(IdRes.consentChoiceSwitch)

                val choice = choiceView!!.getChoice()
                if (choice == ConsentValue.NEUTRAL) {
                    Toast.makeText(context, getString(StringRes.missingChoiceMessage), Toast.LENGTH_SHORT).show()
                    return
                }

                val purpose = PrivacyPurpose()
                // Only YES maps to true; NO maps to false.
                purpose.newValue = choice === ConsentValue.YES
                // The switch tag must be a String purpose key, or this cast throws.
                purpose.typeConsent = choiceView.tag as String
                answer.privacyPurposeList.add(purpose)
            }
        }

        // Without a session nothing is saved and the dialog stays open.
        session?.let {
            val result = viewModel.saveAnswer(it, answer)
            // Every value emitted by this LiveData calls onSubmitResult.
            result.observe(viewLifecycleOwner) { result ->
                onSubmitResult(view, result)
            }
        }
    }

    /**
     * The result is not inspected; any emitted value tracks the click and closes the dialog.
     */
    private fun onSubmitResult(view: View, result: DataResult<*>) {
        trackClick(view)
        dismiss()
    }

    private fun onYesClick(view: View) {
        setAllChoices(ConsentValue.YES)
        trackClick(view)
    }

    private fun onNoClick(view: View) {
        setAllChoices(ConsentValue.NO)
        trackClick(view)
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    private fun onFirstLinkClick(url: String, view: View) {
        trackClick(view)
        listener?.openUrl(url)
    }

    private fun onSecondLinkClick(url: String, view: View) {
        trackClick(view)
        listener?.openUrl(url)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting context must implement PrivacyHost, or attaching fails with an exception.
        if (context is PrivacyHost) {
            listener = context
        } else {
            throw IllegalArgumentException("Activity should implement ${PrivacyHost::class.java.name}")
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the theme is set before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, PrivacyStyles.dialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bindingValue = ConsentDetailsBinding.inflate(inflater, container, false)
        this.binding = bindingValue
        return bindingValue.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val bindingValue = binding
        if (bindingValue != null) {
            // Listeners are cleared before the binding is dropped so the views keep no references
            // to this fragment.
            bindingValue.rejectButton.setOnClickListener(null)
            bindingValue.saveButton.setOnClickListener(null)
            bindingValue.acceptButton.setOnClickListener(null)
            bindingValue.linkText.setOnClickListener(null)
            bindingValue.footerText.setOnClickListener(null)
            bindingValue.closeButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including close, cancel and submit.
        if (parcours == PrivacyParcours.REQUEST_OPTIN_DETAILS) {
            viewModel.acknowledgeCgu()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.rejectButton?.setOnClickListener { onYesClick(it) }
        binding?.saveButton?.setOnClickListener { onNoClick(it) }
        binding?.acceptButton?.setOnClickListener(submitClickListener)
        // Overrides the non-cancelable default; an allow_close_dialog argument below can still
        // turn cancelling back on.
        isCancelable = PrivacyManager.requireInstance().isCancelConsentAllowed
        // Makes the dialog window fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // DATA
        val args = requireArguments()
        // Keys must match those written in newInstance; missing values read as null.
        this.session = BundleCompat.getSerializable(args, "privacy_session", PrivacySession::class.java)
        this.dataResponse = BundleCompat.getSerializable(args, "privacy_data_opt_in", PrivacyDataResponse::class.java)
        this.parcours = BundleCompat.getSerializable(args, "privacy_parcours", PrivacyParcours::class.java)
        this.initSwitchValue = args.getBoolean("init_switch_current_value")
        // If the caller allowed closing, the close button shows right away instead of only on
        // error.
        if (args.getBoolean("allow_close_dialog", false)) {
            enableClose()
        }

        val _session = session
        // The purpose text appears only when the session carries a pseudo.
        val pseudo = _session?.pseudo
        if (pseudo != null) {
            binding?.purposeText?.text = pseudo
            binding?.purposeText?.visibility = View.VISIBLE
        } else {
            binding?.purposeText?.visibility = View.GONE
        }

        val reportCallback = PrivacyManager.requireInstance().privacyCallback.eventTracker()
        // Reports a view event whose value is the parcours name, or null without one.
        reportCallback.onEvent(Event.newBuilder()
                .typeView()
                .key(requireContext().getString((StringRes.privacyEventKey)))
                .value(parcours?.name)
                .build()
        )

        val policyUrl = viewModel.policyUrl
        // Each link is shown and clickable only when its URL is non-empty.
        if (policyUrl.isNotEmpty()) {
            binding?.linkText?.setOnClickListener { onFirstLinkClick(policyUrl, it!!) }
            binding?.linkText?.visibility = View.VISIBLE
        } else {
            binding?.linkText?.visibility = View.GONE
        }

        val cguUrl = viewModel.cguUrl
        if (cguUrl.isNotEmpty()) {
            binding?.footerText?.setOnClickListener { onSecondLinkClick(cguUrl, it!!) }
            binding?.footerText?.visibility = View.VISIBLE
        } else {
            binding?.footerText?.visibility = View.GONE
        }

        // Called last because it reads session, dataResponse, parcours and initSwitchValue, which
        // are set above.
        loadData()
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(PrivacyConsentDialog::class.java)

        /**
         * The session may be null, in which case the dialog neither fetches nor saves anything.
         */
        fun newInstance(_session: PrivacySession?,
                        _parcours: PrivacyParcours,
                        _dataResponse: PrivacyDataResponse? = null,
                        allowCloseDialog: Boolean = false,
                        initSwitchValue: Boolean = false): PrivacyConsentDialog {
            val f = PrivacyConsentDialog()
            val b = Bundle()
            b.putSerializable("privacy_session", _session)
            b.putSerializable("privacy_parcours", _parcours)
            b.putSerializable("privacy_data_opt_in", _dataResponse)
            b.putBoolean("allow_close_dialog", allowCloseDialog)
            b.putBoolean("init_switch_current_value", initSwitchValue)
            f.arguments = b
            return f
        }
    }
}

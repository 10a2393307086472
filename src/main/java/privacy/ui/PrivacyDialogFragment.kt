/*
 * Shows a privacy consent dialog whose host must implement PrivacyHost, or onAttach throws.
 * onViewCreated reads the session, opt-out and opt-in responses, parcours, app name and image from
 * the arguments, then builds the link text. loadOrShowDialog then renders the opt-out screen, the
 * opt-in screen, or asks the view model for data, which resultObserver renders. renderParcours
 * fills the binding and wires the buttons; a click updates purposes through the view model, logs
 * an event, and proceedAfterResponse either moves from opt-out to opt-in or acknowledges the CGU
 * and closes.
 */
package privacy.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacyParcours
import com.dalrera.android.services.privacy.model.PrivacySession
import androidx.core.os.BundleCompat
import privacy.consent2.PrivacyConsentDialog
import org.slf4j.LoggerFactory
import app.privacy2.PrivacyManager
import app.privacy2.PrivacyServiceLocator
import app.privacy2.PrivacyStyles
import app.privacy2.StringRes
import viewbinding.ConsentFooterBinding

/**
 * This Dialog is used to ask the user about his privacy
 */
class PrivacyDialogFragment : DialogFragment() {

    /**
     * Filled from the arguments in onViewCreated and null until then; parcours is also overwritten
     * by renderParcours, so it names the screen currently shown and feeds every event value.
     */
    private var session: PrivacySession? = null
    private var optInResponse: PrivacyDataResponse? = null
    private var optOutResponse: PrivacyDataResponse? = null
    private var parcours: PrivacyParcours? = null
    private var appName: String? = null
    /**
     * Null when the arguments have no image key, which makes renderParcours hide the logo.
     */
    private var imageRes: Int? = null

    /**
     * Reference to the [PrivacyViewModel], created with the activity's factory
     */
    private val viewModel: PrivacyViewModel by viewModels { requireActivity().defaultViewModelProviderFactory }

    /**
     * The listener for the app
     */
    private var listener: PrivacyHost? = null

    /**
     * Non-null only between onCreateView and onDestroyView; renderParcours uses binding?.run, so
     * it changes no views once the view is gone.
     */
    private var binding: ConsentFooterBinding? = null

    init {
        // Only a default: onViewCreated replaces it with the PrivacyManager flag.
        setCancelable(false)
    }

    /**
     * Acknowledges the CGU through the view model before dismissing; used when no further screen
     * follows.
     */
    private fun closeDialog() {
        viewModel.acknowledgeCgu()
        this.dismiss()
    }

    /**
     * Renders with the stored parcours only when it is set and the result is a Success holding a
     * response that still needs the CGU shown; any other result gives null and nothing happens.
     */
    private val resultObserver = Observer<DataResult<*>> { result ->
        if (parcours != null) {
            val privacies = (result as? DataResult.Success<*>)?.result as PrivacyDataResponse?
            if (privacies != null && privacies.needCguDisplay()) {
                renderParcours(parcours!!, privacies)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with IllegalArgumentException when the context does not implement
        // PrivacyHost, so listener is non-null while attached.
        if (context is PrivacyHost) {
            listener = context
        } else {
            throw IllegalArgumentException("Activity should implement ${PrivacyHost::class.java.name}")
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel (possible only when cancelable) acknowledges the CGU just like closeDialog; the
        // framework dismisses the dialog itself.
        viewModel.acknowledgeCgu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only before the dialog is created, hence it is called in onCreate.
        setStyle(STYLE_NO_TITLE, PrivacyStyles.dialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConsentFooterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            // Drops the click lambdas, which refer to this fragment, before the binding is
            // released.
            it.rejectAllButton.setOnClickListener(null)
            it.acceptAllButton.setOnClickListener(null)
            it.secondText.setOnClickListener(null)
        }
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the non-cancelable default from init with the flag from PrivacyManager.
        setCancelable(PrivacyManager.requireInstance().isCancelConsentAllowed)

        // requireArguments throws if no arguments were set; the keys must match the ones written
        // in newInstance.
        requireArguments().let { bundle ->
            session = BundleCompat.getSerializable(
                bundle,
                "privacy_session",
                PrivacySession::class.java
            )
            optInResponse = BundleCompat.getSerializable(bundle, "privacy_data_opt_in", PrivacyDataResponse::class.java)
            optOutResponse = BundleCompat.getSerializable(bundle, "privacy_data_opt_out", PrivacyDataResponse::class.java)
            parcours = BundleCompat.getSerializable(bundle, "privacy_parcours", PrivacyParcours::class.java)
            appName = bundle.getString("privacy_app_name")
            // containsKey is needed because getInt returns 0 for a missing key, which would
            // otherwise pass as a resource id.
            imageRes = if (bundle.containsKey("privacy_image_res")) bundle.getInt("privacy_image_res") else null
        }

        // Turn the privacy policy and vendor list URLs into clickable links
        with(PrivacyServiceLocator.privacyService()) {
            val linkPrivacyPolicy = getPrivacyPolicyUrl()
            val linkVendorList = getVendorListUrl()

            binding?.thirdText?.let {
                // With both URLs present the two-link format is used; with one, the one-link
                // format with that URL and its label; with none the text is "" and the view is
                // hidden below.
                val fullText = when {
                    linkPrivacyPolicy.isNotEmpty() && linkVendorList.isNotEmpty() ->
                        PrivacyViewModel.fromHtml(
                            getString(
                                StringRes.twoLinksFormat,
                                linkPrivacyPolicy,
                                getString(StringRes.privacyPolicy),
                                linkVendorList,
                                getString(StringRes.vendorList)
                            )
                        )
                    linkPrivacyPolicy.isNotEmpty() ->
                        PrivacyViewModel.fromHtml(
                            getString(
                                StringRes.oneLinkFormat,
                                linkPrivacyPolicy,
                                getString(StringRes.privacyPolicy)
                            )
                        )
                    linkVendorList.isNotEmpty() ->
                        PrivacyViewModel.fromHtml(
                            getString(
                                StringRes.oneLinkFormat,
                                linkVendorList,
                                getString(StringRes.vendorList)
                            )
                        )
                    else -> ""
                }
                it.text = fullText
                // fullText is either a Spanned from fromHtml or "", so emptiness decides whether
                // the links view is shown.
                when {
                    fullText.isNotEmpty() -> {
                        it.visibility = View.VISIBLE
                        // The clicked URL is compared to both links to log a labelled event; if
                        // both URLs are equal only the privacy policy is logged, and a URL
                        // matching neither is still opened with no event.
                        applyLinkHandling(it) { url ->
                            when (url) {
                                linkPrivacyPolicy -> trackEvent(getString(StringRes.privacyPolicy))
                                linkVendorList -> trackEvent(getString(StringRes.vendorList))
                            }
                            listener?.openUrl(url)
                        }
                    }
                    else -> {
                        it.visibility = View.GONE
                    }
                }
            }
        }
        // Runs after the arguments are read, since it depends on optOutResponse, optInResponse and
        // session.
        loadOrShowDialog()
    }

    /**
     * Only an opt-out screen followed by an opt-in response that still needs display chains into
     * the opt-in screen inside the same dialog; every other case acknowledges and closes.
     */
    private fun proceedAfterResponse(parcours: PrivacyParcours, privacyData: PrivacyDataResponse) {
        val optInDefaultRequest = optInResponse
        if (parcours == PrivacyParcours.REQUEST_OPTOUT &&
            optInDefaultRequest != null &&
            optInDefaultRequest.needCguDisplay()
        ) {
            renderParcours(PrivacyParcours.REQUEST_OPTIN_ALL, optInDefaultRequest)
        } else {
            closeDialog()
        }
    }

    /**
     * Priority is opt-out, then opt-in; only when neither needs display is data requested with the
     * stored parcours, which may be null.
     */
    private fun loadOrShowDialog() {
        val optOutDefaultRequest = optOutResponse
        val optInDefaultRequest = optInResponse
        if (optOutDefaultRequest != null && optOutDefaultRequest.needCguDisplay()) {
            // OptOut has to be displayed
            renderParcours(PrivacyParcours.REQUEST_OPTOUT, optOutDefaultRequest)
        } else if (optInDefaultRequest != null && optInDefaultRequest.needCguDisplay()) { // OptIn has to be displayed
            renderParcours(PrivacyParcours.REQUEST_OPTIN_ALL, optInDefaultRequest)
        } else { // nothing to display yet, request the privacy data
            // With a null session nothing is requested or rendered. Observing with
            // viewLifecycleOwner stops delivery once the view is destroyed.
            session?.let {
                viewModel.createRequest(it, parcours, false)
                    .observe(viewLifecycleOwner, resultObserver)
            }
        }
    }

    /**
     * Logs a user-action event whose value is the parcours name, a colon and the clicked view's
     * text, e.g. "REQUEST_OPTOUT:" followed by the button label; a non-TextView gives nothing
     * after the colon and a null parcours gives "null".
     */
    private fun recordClickedText(view: View) {
        val text = if (view is TextView) {
            view.text.toString()
        } else {
            ""
        }

        PrivacyManager.requireInstance().privacyCallback.eventTracker()
            .onEvent(
                Event.newBuilder()
                    .typeUserAction()
                    .key(requireContext().getString(StringRes.privacyEventKey))
                    .value("${parcours?.name}:$text")
                    .build()
            )
    }

    /**
     * Same event as recordClickedText but with a given label, such as the privacy policy link
     * name.
     */
    private fun trackEvent(event: String) {
        PrivacyManager.requireInstance().privacyCallback.eventTracker()
            .onEvent(
                Event.newBuilder()
                    .typeUserAction()
                    .key(requireContext().getString(StringRes.privacyEventKey))
                    .value("${parcours?.name}:$event")
                    .build()
            )
    }

    private fun renderParcours(
        parcours: PrivacyParcours,
        privacyData: PrivacyDataResponse
    ) {
        binding?.run {

            // The opt-out screen hides the second text and reject button and relabels accept; the
            // opt-in and default branches show both and make reject open the detailed consent
            // list.
            when (parcours) {
                PrivacyParcours.REQUEST_OPTOUT -> {
                    secondText.visibility = View.GONE
                    acceptAllButton.text = getString(StringRes.optOutButton)
                    rejectAllButton.visibility = View.GONE
                }
                PrivacyParcours.REQUEST_OPTIN_ALL -> {
                    secondText.visibility = View.VISIBLE
                    acceptAllButton.text = getString(StringRes.acceptAll)
                    rejectAllButton.visibility = View.VISIBLE
                    // Opens the details dialog before dismissing this one, while
                    // parentFragmentManager is still reachable; the plain dismiss skips
                    // acknowledgeCgu.
                    rejectAllButton.setOnClickListener {
                        // user clicks on edit consent
                        showItemListDialog()
                        recordClickedText(it)
                        this@PrivacyDialogFragment.dismiss()
                    }
                }
                else -> {
                    secondText.visibility = View.VISIBLE
                    acceptAllButton.text = getString(StringRes.acceptAll)
                    rejectAllButton.visibility = View.VISIBLE
                    rejectAllButton.setOnClickListener {
                        // user clicks on edit consent
                        showItemListDialog()
                        recordClickedText(it)
                        this@PrivacyDialogFragment.dismiss()
                    }
                }
            }

            // Stored after the branch so resultObserver, the click events and the view event below
            // all use the screen now shown.
            this@PrivacyDialogFragment.parcours = parcours

            imageRes?.let {
                logo.setImageResource(it)
            } ?: kotlin.run {
                logo.visibility = View.GONE
            }

            // The pseudo line is shown only when the session has one.
            session?.pseudo?.let {
                fourthText.text = it
                fourthText.visibility = View.VISIBLE
            } ?: kotlin.run {
                fourthText.visibility = View.GONE
            }
            fifthText.text = getString(StringRes.appNameFormat, appName)
            bodyText.text = privacyData.title ?: ""
            firstText.text = privacyData.header ?: ""
            // Lets a long header scroll inside the TextView.
            firstText.movementMethod = ScrollingMovementMethod()

            // Accept grants all listed purposes; the event is logged only with a session, but the
            // flow advances either way. The lambda captures this call's parcours and data, and is
            // replaced when the opt-in screen is rendered.
            acceptAllButton.setOnClickListener { view ->
                session?.let {
                    viewModel.updatePurposes(it, privacyData.privacyPurposeList, true)
                    recordClickedText(view)
                }
                proceedAfterResponse(parcours, privacyData)
            }

            // Same flow as accept, but refuses the listed purposes.
            secondText.setOnClickListener { view ->
                session?.let {
                    viewModel.updatePurposes(it, privacyData.privacyPurposeList, false)
                    recordClickedText(view)
                }
                proceedAfterResponse(parcours, privacyData)
            }
        }

        // Logs a view event for the rendered parcours, even when the binding was null and nothing
        // changed.
        PrivacyManager.requireInstance().privacyCallback.eventTracker()
            .onEvent(
                Event.newBuilder()
                    .typeView()
                    .key(requireContext().getString(StringRes.privacyEventKey))
                    .value(this.parcours?.name)
                    .build()
            )
    }

    /**
     * Always passes the opt-in response from the arguments, whatever screen is showing.
     */
    private fun showItemListDialog() {
        PrivacyConsentDialog.newInstance(
            session,
            PrivacyParcours.REQUEST_OPTIN_DETAILS,
            optInResponse
        ).show(parentFragmentManager, "privacy_item_list_dialog")
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(PrivacyDialogFragment::class.java)

        /**
         * Writes the arguments read in onViewCreated; null parcours or responses are stored as
         * null and read back as null, and the image key is written only for a non-null id.
         */
        fun newInstance(
            session: PrivacySession,
            parcours: PrivacyParcours?,
            optOutResponse: PrivacyDataResponse?,
            optInResponse: PrivacyDataResponse?,
            appName: String,
            imageRes: Int?
        ): PrivacyDialogFragment {
            val fragment = PrivacyDialogFragment()

            Bundle().also {
                it.putSerializable("privacy_session", session)
                it.putSerializable("privacy_parcours", parcours)
                it.putSerializable("privacy_data_opt_in", optInResponse)
                it.putSerializable("privacy_data_opt_out", optOutResponse)
                it.putString("privacy_app_name", appName)
                if (imageRes != null) {
                    it.putInt("privacy_image_res", imageRes)
                }
                fragment.arguments = it
            }

            return fragment
        }

        /**
         * Replaces every [URLSpan] of the text with a span that hands the clicked URL to [listener].
         */
        private fun applyLinkHandling(textView: TextView, listener: ((String) -> Unit)?) {
            val spannableText = SpannableStringBuilder.valueOf(textView.text)
            val links = spannableText.getSpans(0, spannableText.length, URLSpan::class.java)
            for (link in links) {
                // Each URLSpan is replaced by a ClickableSpan over the same range, so a click
                // reaches the listener instead of the URLSpan's own handling; start and end are
                // read before the old span is removed.
                spannableText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener?.invoke(link.url)
                    }
                }, spannableText.getSpanStart(link), spannableText.getSpanEnd(link), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableText.removeSpan(link)
            }
            textView.text = spannableText
            // LinkMovementMethod is what routes touches on the text to the ClickableSpans.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}

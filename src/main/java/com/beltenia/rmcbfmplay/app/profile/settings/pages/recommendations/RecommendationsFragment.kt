/*
 * Shows the recommendations consent switch and saves the user's choice. When the view is created,
 * it tracks the screen, shows the loading bar and observes the consent session from the
 * activity-scoped RecommendationsViewModel. The first non-null session ends that observation and
 * starts loading the recommendation purpose. A loaded purpose shows the switch with its current
 * value, and each toggle asks the ViewModel to save it. A null purpose leads to an error state
 * that locks the switch. The binding exists only between onCreateView and onDestroyView, and every
 * method that uses it must run in that window.
 */
package com.beltenia.rmcbfmplay.app.profile.settings.pages.recommendations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dalrera.android.services.privacy.model.PrivacyPurpose
import com.dalrera.android.services.privacy.model.PrivacySession
import org.slf4j.LoggerFactory
import app.display.hide
import app.display.setInvisible
import app.display.setUrlClickListener
import app.display.show
import app.res.ResourceIds2
import app.strings.StringTable
import analytics.EventTracker
import app.player2.PianoTracker
import app.ui.binding.SwitchFormBinding
import app.extensions.initMarginTopWithStatusBarAndToolbarHeight
import app.detail.OrientationAwareFragment
import app.utils.NavigationHelper

/**
 * Fragment des informations relatives aux recommendations.
 * Permet de paramètrer l'activation ou la désactivation des recommendations
 */
class RecommendationsFragment : OrientationAwareFragment() {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(RecommendationsFragment::class.java)
    }

    /**
     * Scoped to the activity rather than this fragment, so the same instance is kept when this
     * fragment is recreated within that activity.
     */
    private val viewModel: RecommendationsViewModel by viewModels(
        ownerProducer = { this.requireActivity() },
        factoryProducer = { RecommendationsViewModel.factory }
    )

    /**
     * Kept so that onSessionChanged can detach its observers once a usable session has arrived.
     */
    private var sessionLiveData: LiveData<PrivacySession?>? = null
    /**
     * Non-null only between onCreateView and onDestroyView; any !! access outside that window
     * throws.
     */
    private var binding: SwitchFormBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SwitchFormBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is cleared before the binding is dropped, so the view no longer holds a
        // lambda that refers to this fragment.
        binding!!.subtitleText.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventTracker.trackScreen(getString(ResourceIds2.recommendationsPageName))
        PianoTracker.getInstance().trackRecommendationSettings()

        view.initMarginTopWithStatusBarAndToolbarHeight()

        // Ouverture d'une une page web externe depuis le textView
        binding!!.subtitleText.setUrlClickListener { url -> this.showMoreInformation(url) }

        // Stays visible until showPurpose or showErrorState hides it.
        binding!!.loadingBar.show()

        observeSession()
    }

    /**
     * Permet d'être notifié des mise à jour de la session de consentement
     */
    private fun observeSession() {
        // Each call builds a new LiveData from the session flow, tied to viewLifecycleOwner so it
        // stops when the view is destroyed.
        sessionLiveData = viewModel.observeSession().apply {
            observe(viewLifecycleOwner, sessionObserver)
        }
    }

    /**
     * Observeur de la session de consentements
     */
    private val sessionObserver = Observer<PrivacySession?> { privacySession ->
        this.onSessionChanged(privacySession)
    }

    /**
     * Méthode indiquant que la session des consentement est mise à jour
     */
    private fun onSessionChanged(session: PrivacySession?) {
        // A null session is ignored, and the loading bar stays shown until a non-null session
        // arrives.
        if (session != null) {
            // Only the first non-null session loads purposes, because later session emissions no
            // longer reach this observer.
            sessionLiveData?.removeObservers(viewLifecycleOwner)
            val timeLog = System.currentTimeMillis()
            // Every emission of the purpose LiveData calls showPurpose again, which redraws the
            // switch and replaces its listener.
            viewModel.loadPurposes(session).apply {
                observe(viewLifecycleOwner, Observer<PrivacyPurpose?> { recoPurpose ->
                    this@RecommendationsFragment.showPurpose(timeLog, session, recoPurpose)
                })
            }
        }
    }

    /**
     * Méthode indiquant que nous avons l'état du consentement. Affiche donc un Switch ou non
     *
     * @param timeLog: Long - Horodatage du début de l'opération de récupération du consentement
     * @param session: PrivacySession - Session utilisée
     * @param recoPurpose: PrivacyPurpose? - Consentement
     */
    private fun showPurpose(timeLog: Long, session: PrivacySession, recoPurpose: PrivacyPurpose?) {
        binding!!.loadingBar.hide()
        binding!!.titleText.show()
        binding!!.toggleSwitch.show()
        if (recoPurpose != null) {
            binding!!.toggleSwitch.text = recoPurpose.longQuestion
            // The value is assigned before the new listener is attached, so the new listener does
            // not fire for this initial value.
            binding!!.toggleSwitch.isChecked = recoPurpose.currentValue

            binding!!.toggleSwitch.setOnCheckedChangeListener { button, value ->
                onPurposeChanged(recoPurpose, session, button, value)
            }

            binding!!.statusText.setInvisible()
        } else {
            showErrorState()
        }
    }

    /**
     * Met l'interface dans un status d'erreur: Le switch reste toujours activé
     */
    private fun showErrorState() {
        binding!!.loadingBar.hide()
        binding!!.titleText.hide()
        binding!!.toggleSwitch.hide()
        binding!!.statusText.show()
        binding!!.toggleSwitch.isChecked = true

        // Each toggle is reverted to checked and the status text is shown again, so the error
        // state cannot be changed through the switch.
        binding!!.toggleSwitch.setOnCheckedChangeListener { _, _ ->
            binding!!.statusText.show()
            binding!!.toggleSwitch.isChecked = true
        }
    }

    /**
     * Traitement l'ouverture du consentement lié aux recommendations
     */
    private fun onPurposeChanged(recoPurpose: PrivacyPurpose, session: PrivacySession, switch: CompoundButton?, value: Boolean) {
        EventTracker.trackEvent(getString(ResourceIds2.recommendationsSwitchEventName), value.toString())
        // newValue is set on the purpose itself, and savePurpose later reads it back to sync after
        // a successful save.
        recoPurpose.newValue = value
        this.viewModel.savePurpose(session, recoPurpose)
    }

    private fun showMoreInformation(url: String) {
        val context = requireActivity()
        NavigationHelper.openCustomTab(context, StringTable.getText(5))
    }

    override fun getConstraintLayout(): ConstraintLayout = binding!!.contentLayout

    override fun getStartViewId(): Int = ResourceIds2.recommendationsStartId

    override fun getEndViewId(): Int = ResourceIds2.recommendationsEndId
}

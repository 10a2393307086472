/*
 * Coroutine block that reports user-profile analytics. It always emits one event carrying a
 * summary of the brand list. When isSiebelSwapEnabled is true, it also emits a second event: its
 * value says whether the model has an originalSiebelId, and its key-value store holds parameters
 * built from the model.
 */
package app.auth2

import app.obvarix.AccountLineSummarizer
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.tv.authent.ws.heimdall.model.HeimdallUserProfilesWsModel
import kotlinx.coroutines.CoroutineScope

private class UserProfilesEventSender(
    private val login: String,
    private val brands: List<String>,
    private val authSync: AuthSync,
    private val model: HeimdallUserProfilesWsModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val brandsSummary = AccountLineSummarizer.summarize(brands)
        // The event type embeds brandInfo.profileBrand, so the type string changes with the brand.
        authSync.reporter.callback.onEvent(
            Event.newBuilder()
                .type("data_${authSync.brandInfo.profileBrand}_user_profiles_v2")
                .key("brands")
                .value(brandsSummary)
                .build(),
        )

        if (authSync.settings.isSiebelSwapEnabled()) {
            val params = AccountLineSummarizer.buildRequestParams(
                siebelId = model.siebelId,
                logins = model.logins,
                originalSiebelId = model.originalSiebelId,
                suggestedLogins = model.suggestedLogins,
            )
            // A non-null originalSiebelId gives the value "true", and a null one gives "false".
            val swapFlag = (model.originalSiebelId != null).toString()

            authSync.reporter.callback.onEvent(
                Event.newBuilder()
                    .type("data_heimdall_user_profiles_v2")
                    .key("siebelid_swap")
                    .value(swapFlag)
                    .kvStore(params)
                    .build(),
            )
        }
    }
}

/*
 * Poll fragment that supplies FirstPageFragment as its poll dialog and SecondPageFragment as its
 * promote dialog, and decides on the IO dispatcher whether a vote may be stored. The check passes
 * only when the live channel list is non-empty and the player_success flag in settings is true;
 * otherwise it fails with a reason string.
 */
package app.startup

import app.poll.NpsPollDialogFragment
import app.poll.NpsRedirectDialogFragment
import app.poll.PollFragment
import app.service2.ServiceLocator
import com.dalrera.android.services.common.api.data.DataResult
import com.beltenia.rmcbfmplay.RmcBfmPlayApplication
import logging.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import privacy.reason.Rejection

class StartupPagerFragment: PollFragment() {
    
    override fun createNpsDialog(): NpsPollDialogFragment {
        return FirstPageFragment.create()
    }
    
    override fun createPromoteDialog(): NpsRedirectDialogFragment {
        return SecondPageFragment.create()
    }
    
    // Allowed only with at least one accessible channel and a stored player success flag.
    override suspend fun isAppAllowingVoteStore(): DataResult<Unit> {
        return withContext(Dispatchers.IO) {
            // requireActivity throws if the fragment is detached at this point, which happens
            // before the null-aware activity check further down.
            val appContainer =
                (requireActivity().application as RmcBfmPlayApplication).getAppComponent()
            val channels = appContainer.liveChannelRepository().loadChannels(true)
            var isAppAllowingVoteStore = channels.isNotEmpty()
            var rejectReason: String? = if (isAppAllowingVoteStore) null else "no_channel_access"

            if (isAppAllowingVoteStore) {
                // If activity is null here, the result becomes a failure with no_activity.
                activity?.let { activity ->
                    isAppAllowingVoteStore =
                        ServiceLocator.getService(activity).getBoolean(
                            "settings",
                            "player_success",
                            false
                        )
                    rejectReason =
                        if (isAppAllowingVoteStore) null else "no_success_player"
                } ?: kotlin.run {
                    isAppAllowingVoteStore = false
                    rejectReason = "no_activity"
                }
            }
            // Each false path sets rejectReason, so these paths never reach the unknown fallback;
            // for example, two channels with player_success false give Failure(no_success_player).
            if (isAppAllowingVoteStore) {
                DataResult.Success(Unit)
            } else
                DataResult.Failure(
                    Rejection.ReasonMessage(
                        rejectReason ?: "unknown"
                    )
                )
        }
    }
    
    companion object {
        fun create(): StartupPagerFragment {
            return StartupPagerFragment()
        }

        private val LOG = LoggerFactory.getLogger(StartupPagerFragment::class.java)

    }
}

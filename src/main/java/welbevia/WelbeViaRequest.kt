/*
 * Walks the context chain to an Activity, then runs the Play in-app review request and launch in
 * sequence, reporting the outcome through the callbacks.
 */
package welbevia

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs an in-app vote: the store's review flow over the activity showing it. Returns once the flow is over,
 * having told [onSuccess] or [onFailure] (error key, cause, exception).
 */
internal suspend fun runWelbeViaRequest(
    context: Context,
    onSuccess: () -> Unit,
    onFailure: (error: String, cause: String, exception: Exception?) -> Unit
) {
    var c: Context? = context
    // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
    // wrapper.
    while (c is ContextWrapper && c !is Activity) c = c.baseContext
    val activity = c as? Activity ?: return onFailure("sun_iam_vote_error", "no_activity", null)
    val manager = ReviewManagerFactory.create(activity)
    // await resumes with the completed task even when it failed, so the code checks for success
    // instead of catching an exception.
    val info = manager.requestReviewFlow().await()
    if (!info.isSuccessful) return onFailure("sun_iam_vote_error", "request_review_flow", info.exception)
    val flow = manager.launchReviewFlow(activity, info.result).await()
    // launchReviewFlow carries no result, so success only means the flow finished.
    if (flow.isSuccessful) onSuccess() else onFailure("sun_iam_vote_error", "launch_review_flow", flow.exception)
}

private suspend fun <T> Task<T>.await(): Task<T> =
    suspendCancellableCoroutine { cont -> addOnCompleteListener { cont.resume(it) } }

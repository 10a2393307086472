/*
 * Captures eleven values when built. Once invoked with a Composer and an int, it forwards all
 * eleven to AutoSizeTextKt.AutoSizeText and returns whatever that call produces. Fields are filled
 * one to one from the constructor and passed on in the same positional order, with the composer
 * and the integer from invoke appended last. Adding or reordering a constructor parameter must
 * therefore be matched in the call.
 */
package welbevia;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

// Synthetic lambda passing parameters to composable function
public final class LineRequestFunction implements Function2 {

     public final Modifier session;
     public final String login;
     public final TextStyle account;
     public final long timeoutMillis;
     public final int retryCount;
     public final long cacheTtlMillis;
     public final long pollIntervalMillis;
     public final int flags;
     public final Function1 listener;
     public final int pageSize;
     public final int maxPages;

    /**
     * Each argument is stored as given, with no range checks. Any timeoutMillis, retryCount,
     * pollIntervalMillis or pageSize therefore reaches AutoSizeText unchanged.
     */
    public LineRequestFunction(
            Modifier session,
            String login,
            TextStyle account,
            long timeoutMillis,
            int retryCount,
            long cacheTtlMillis,
            long pollIntervalMillis,
            int flags,
            Function1 listener,
            int pageSize,
            int maxPages) {
        this.session = session;
        this.login = login;
        this.account = account;
        this.timeoutMillis = timeoutMillis;
        this.retryCount = retryCount;
        this.cacheTtlMillis = cacheTtlMillis;
        this.pollIntervalMillis = pollIntervalMillis;
        this.flags = flags;
        this.listener = listener;
        this.pageSize = pageSize;
        this.maxPages = maxPages;
    }

    /**
     * The first argument is cast to Composer and the second to Integer, so a caller passing other
     * types fails with ClassCastException before AutoSizeText runs.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {

        return AutoSizeTextKt.AutoSizeText(
                session,
                login,
                account,
                timeoutMillis,
                retryCount,
                cacheTtlMillis,
                pollIntervalMillis,
                flags,
                listener,
                pageSize,
                maxPages,
                (Composer) obj,
                (Integer) obj2);
    }
}

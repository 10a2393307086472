package welbevia;

import ey.l_2;
import ey.p_2;

// Synthetic lambda passing parameters to composable function
public final class LineRequestFunction implements p_2 {

     public final v0.g_2 session;
     public final String login;
     public final w1.f0_2 account;
     public final long timeoutMillis;
     public final int retryCount;
     public final long cacheTtlMillis;
     public final long pollIntervalMillis;
     public final int flags;
     public final l_2 listener;
     public final int pageSize;
     public final int maxPages;

    /**
     * Captures every argument so invoke can call AutoSizeText again with the same values; the
     * fields are final and never change after construction.
     */
    public LineRequestFunction(
            v0.g_2 session,
            String login,
            w1.f0_2 account,
            long timeoutMillis,
            int retryCount,
            long cacheTtlMillis,
            long pollIntervalMillis,
            int flags,
            l_2 listener,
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
     * The first argument is cast to j0.l_2 and the second to Integer, so a caller passing other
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
                (j0.l_2) obj,
                (Integer) obj2);
    }
}

package welbevia;

import ey.a_2;
import ey.p_2;
import inapp.ButtonStyle;
import j0.l_2;

public final class AccountDataRequestFunction implements p_2 {

    public final v0.g_2 session;
    public final String login;
    public final ButtonStyle request;
    public final w1.f0_2 account;
    public final boolean forceRefresh;
    public final boolean notify;
    public final float ratio;
    public final a_2 listener;
    public final int page;
    public final int limit;

    /**
     * Stores each argument unchanged for later replay through invoke.
     */
    public AccountDataRequestFunction(
            v0.g_2 session,
            String login,
            ButtonStyle request,
            w1.f0_2 account,
            boolean forceRefresh,
            boolean notify,
            float ratio,
            a_2 listener,
            int page,
            int limit) {
        this.session = session;
        this.login = login;
        this.request = request;
        this.account = account;
        this.forceRefresh = forceRefresh;
        this.notify = notify;
        this.ratio = ratio;
        this.listener = listener;
        this.page = page;
        this.limit = limit;
    }

    /**
     * Forwards the captured values plus the casted composer and Integer to AppButton, in the same
     * order as the constructor's parameters.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {

        return WelbeViaComposablesKt.AppButton(
                session,
                login,
                request,
                account,
                forceRefresh,
                notify,
                ratio,
                listener,
                page,
                limit,
                (l_2) obj,
                (Integer) obj2);
    }
}

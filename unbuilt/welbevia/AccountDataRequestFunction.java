/*
 * Holds ten values captured at creation. When invoked with a Composer and an int, it passes all
 * ten to WelbeViaComposablesKt.AppButton and returns that call's result. The constructor stores
 * its arguments as public final fields in the same order that invoke forwards them, so the
 * captured values reach AppButton by position, followed by the two invoke arguments. Adding or
 * reordering a constructor parameter must be matched in that call.
 */
package welbevia;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import inapp.ButtonStyle;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

public final class AccountDataRequestFunction implements Function2 {

    public final Modifier session;
    public final String login;
    public final ButtonStyle request;
    public final TextStyle account;
    public final boolean forceRefresh;
    public final boolean notify;
    public final float ratio;
    public final Function0 listener;
    public final int page;
    public final int limit;

    public AccountDataRequestFunction(
            Modifier session,
            String login,
            ButtonStyle request,
            TextStyle account,
            boolean forceRefresh,
            boolean notify,
            float ratio,
            Function0 listener,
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

    @Override
    public final Object invoke(Object obj, Object obj2) {

        // obj must be a Composer and obj2 an Integer; otherwise the casts throw ClassCastException
        // before AppButton runs.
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
                (Composer) obj,
                (Integer) obj2);
    }
}

/*
 * Contract exposing a settings callback, a suspending fetch and a FirebaseApp provider;
 * Defaults.defaultProvider returns null for any store.
 */
package app.magicnumber2;

import app.report.callback.ReportCallback;
import com.google.firebase.FirebaseApp;
import kotlin.coroutines.Continuation;

public interface Store {

    ReportCallback getSettings();

    Object fetch(Continuation continuation);

    FirebaseApp getProvider();

    abstract class Defaults {

        public static FirebaseApp defaultProvider(final Store store) {
            return null;
        }

    }

}

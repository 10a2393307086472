package app.magicnumber2;

import app.report.callback.ReportCallback;
import firebase.Provider;
import kotlin.coroutines.Continuation;

public interface Store {

    ReportCallback getSettings();

    Object fetch(Continuation continuation);

    Provider getProvider();

    abstract class Defaults {

        /**
         * Implementations that supply no provider inherit this one, so callers must handle a null
         * result.
         */
        public static Provider defaultProvider(final Store store) {
            return null;
        }

    }

}

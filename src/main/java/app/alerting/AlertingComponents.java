/*
 * Declares the three dependencies the alerting code obtains from its host: a PushRepository, an
 * OkHttpClient and a ReportCallback.
 */
package app.alerting;

import app.report.callback.PushRepository;
import app.report.callback.ReportCallback;

import okhttp3.OkHttpClient;

public interface AlertingComponents {
   PushRepository getTimeProvider();

   OkHttpClient getOkHttpClient();

   ReportCallback getNotificationHelper();

   /**
    * These static fallbacks take the implementor as $this and return null for two getters;
    * getOkHttpClient has none.
    */
   abstract class DefaultImpls {
      public static PushRepository getTimeProvider(AlertingComponents $this) {
         return null;
      }

      public static ReportCallback getNotificationHelper(AlertingComponents $this) {
         return null;
      }
   }
}

/*
 * Immutable value holding one flag, whether notification permission has been handled, with
 * equality, hashing and text all derived from that flag alone.
 */
package app.alerting;

public final class AlertingConfig {
   private final boolean notificationPermissionHandled;

   public AlertingConfig(boolean notificationPermissionHandled) {
      this.notificationPermissionHandled = notificationPermissionHandled;
   }

   public final boolean isNotificationPermissionHandled() {
      return this.notificationPermissionHandled;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AlertingConfig)) {
         return false;
      } else {
         AlertingConfig config = (AlertingConfig)other;
         return this.notificationPermissionHandled == config.notificationPermissionHandled;
      }
   }

   @Override
   public int hashCode() {
      // Boolean.hashCode gives 1231 for true and 1237 for false, so two configs that are equal
      // under equals also hash alike.
      return Boolean.hashCode(this.notificationPermissionHandled);
   }

   @Override
   public String toString() {
      return "AlertingConfig(notificationPermissionHandled=" + this.notificationPermissionHandled + ")";
   }
}

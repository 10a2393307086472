/*
 * Gives the whole number of hours or minutes from now until an epoch-millisecond timestamp; a past
 * timestamp gives a negative count.
 */
package app.media;

import java.sql.Timestamp;
import java.util.Date;

// DateDiff
public final class DateDiff {
   public static final DateDiff INSTANCE = new DateDiff();

   private final Date toDate(long millis) {
      return new Date(new Timestamp(millis).getTime());
   }

   public final int hoursUntil(long timestamp) {
      Date currentDate = this.toDate(System.currentTimeMillis());
      Date otherDate = this.toDate(timestamp);
      long diff = otherDate.getTime() - currentDate.getTime();
      // Integer division truncates toward zero. A timestamp 90 minutes ahead gives 1 hour, and one
      // 90 minutes ago gives -1.
      return (int)(diff / 3600000);
   }

   public final int minutesUntil(long timestamp) {
      Date currentDate = this.toDate(System.currentTimeMillis());
      Date otherDate = this.toDate(timestamp);
      long diff = otherDate.getTime() - currentDate.getTime();
      // The same truncation applies here, so 59 seconds ahead gives 0 minutes.
      return (int)(diff / 60000);
   }

   private DateDiff() {
   }
}

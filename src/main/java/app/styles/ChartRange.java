/*
 * Time span plus two colours, each dark grey by default.
 */
package app.styles;

import android.graphics.Color;

public class ChartRange {

   public long startTime;
   public long endTime;
   public int goodColor =  Color.DKGRAY;
   public int badColor = Color.DKGRAY;

}

/*
 * Holds one public, mutable static int resource id that other code can read or replace at run
 * time.
 */
package app.state;

public abstract class ResourceIds {
    public static int resourceId = 2131362892;
}

/*
 * Holds one public, mutable static int that any code may reassign.
 */
package savedstate;

public abstract class ResourceIds {
    public static int resourceId = 2131363688;
}

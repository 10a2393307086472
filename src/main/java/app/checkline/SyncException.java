/*
 * Checked exception that only wraps another Exception as its cause.
 */
package app.checkline;

public final class SyncException extends Exception {
    public SyncException(Exception e) {
        super(e);
    }
}

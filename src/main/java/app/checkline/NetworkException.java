/*
 * Checked exception that only wraps another Exception as its cause.
 */
package app.checkline;

public final class NetworkException extends Exception {
    public NetworkException(Exception e) {
        super(e);
    }
}

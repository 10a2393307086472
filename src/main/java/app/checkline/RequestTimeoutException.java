/*
 * Checked exception that only wraps another Exception as its cause.
 */
package app.checkline;

public final class RequestTimeoutException extends Exception {
    public RequestTimeoutException(Exception e) {
        super(e);
    }
}

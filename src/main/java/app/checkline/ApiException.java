/*
 * Checked exception that only wraps another Exception as its cause.
 */
package app.checkline;

public final class ApiException extends Exception {
    public ApiException(Exception e) {
        super(e);
    }
}

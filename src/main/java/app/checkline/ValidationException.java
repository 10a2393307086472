/*
 * Checked wrapper exception; the given Exception becomes its cause.
 */
package app.checkline;

public final class ValidationException extends Exception {
    public ValidationException(Exception e) {
        super(e);
    }
}

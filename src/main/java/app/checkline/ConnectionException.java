/*
 * Checked exception that carries another Exception as its cause.
 */
package app.checkline;

public final class ConnectionException extends Exception {
    public ConnectionException(Exception e) {
        super(e);
    }
}

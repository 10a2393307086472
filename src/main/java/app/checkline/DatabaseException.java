/*
 * Checked wrapper exception; its only state is the given cause.
 */
package app.checkline;

public final class DatabaseException extends Exception {
    public DatabaseException(Exception e) {
        super(e);
    }
}

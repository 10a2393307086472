/*
 * Checked wrapper exception whose only state is the given cause.
 */
package app.checkline;

public final class ServerException extends Exception {
    public ServerException(Exception e) {
        super(e);
    }
}

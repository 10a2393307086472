/*
 * Checked exception that carries another Exception as its cause.
 */
package app.checkline;

public final class StorageException extends Exception {
    public StorageException(Exception e) {
        super(e);
    }
}

/*
 * A checked exception that carries another exception as its cause, so the original error can be
 * rethrown where only this checked type is declared.
 */
package app.error2;

public final class WrappedException extends Exception {
    public WrappedException(Exception e) {
        super(e);
    }
}

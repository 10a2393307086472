/*
 * Checked exception whose sole content is the wrapped cause Exception.
 */
package app.checkline;

public final class CacheException extends Exception {
    public CacheException(Exception e) {
        super(e);
    }
}

/*
 * Checked exception that holds the given Exception as its cause.
 */
package app.checkline;

public final class ParseException2 extends Exception {
    public ParseException2(Exception e) {
        super(e);
    }
}

/*
 * Exposes one non-final static int, stringA, read at runtime rather than inlined.
 */
package app.res2;

public abstract class StringIds {

    public static int stringA = 2132018411;
}

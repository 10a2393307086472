/*
 * Immutable holder for two int values, both set once in the constructor.
 */
package cast.ui;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}

/*
 * Holds two boolean flags that both start false; dirty has a setter, while ready is only read
 * here.
 */
package app.state;

public final class StatusFlags {
    private boolean ready;
    private boolean dirty;

    public final boolean getReady() {
        return ready;
    }

    public final boolean getDirty() {
        return dirty;
    }

    public final void setDirty(boolean b) {
        dirty = b;
    }
}

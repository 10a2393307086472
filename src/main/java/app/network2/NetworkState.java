/*
 * An immutable value holding four network flags. equals, hashCode and toString all cover the same
 * four fields, so equal states hash alike and can serve as map keys or be deduplicated.
 */
package app.network2;

public final class NetworkState {
    private final boolean isConnected;
    private final boolean isValidated;
    private final boolean isMetered;
    private final boolean isNotRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    public final boolean isConnected() {
        return isConnected;
    }

    public final boolean isMetered() {
        return isMetered;
    }

    public final boolean isNotRoaming() {
        return isNotRoaming;
    }

    public final boolean isValidated() {
        return isValidated;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, which returns false here.
        if (!(other instanceof NetworkState)) {
            return false;
        }
        NetworkState otherState = (NetworkState) other;
        // Fields are checked in declaration order, and the first difference returns false.
        if (isConnected != otherState.isConnected) {
            return false;
        }
        if (isValidated != otherState.isValidated) {
            return false;
        }
        if (isMetered != otherState.isMetered) {
            return false;
        }
        return isNotRoaming == otherState.isNotRoaming;
    }

    @Override
    public int hashCode() {
        // Each flag counts as 1 or 0, and the running total is multiplied by 31 before the next
        // flag is added. For example, all four true gives ((1*31+1)*31+1)*31+1 = 30784, only
        // isConnected true gives 29791, and all false gives 0.
        int connectedHash = isConnected ? 1 : 0;
        connectedHash = connectedHash * 31;
        int validatedHash = isValidated ? 1 : 0;
        connectedHash = (connectedHash + validatedHash) * 31;
        int meteredHash = isMetered ? 1 : 0;
        connectedHash = (connectedHash + meteredHash) * 31;
        int notRoamingHash = isNotRoaming ? 1 : 0;
        return connectedHash + notRoamingHash;
    }

    @Override
    public String toString() {
        return "NetworkState(isConnected=" + isConnected + ", isValidated=" + isValidated
                + ", isMetered=" + isMetered + ", isNotRoaming=" + isNotRoaming + ')';
    }
}

/*
 * Mutable value holder for a seek bar's state: its progress, the progress bounds, the duration,
 * the position and whether it is visible.
 */
package cast.ui;

import com.google.android.gms.common.internal.Objects;

public final class SeekState {
    public int progress;
    public int maxProgress;
    public int minProgress;
    public int duration;
    public int position;
    public boolean visible;

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SeekState)) {
            return false;
        }
        SeekState seekState = (SeekState) object;
        // All six fields are compared, so two states are equal only if every value, including
        // visibility, matches.
        return this.progress == seekState.progress && this.maxProgress == seekState.maxProgress && this.minProgress == seekState.minProgress && this.duration == seekState.duration && this.position == seekState.position && this.visible == seekState.visible;
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the six fields that equals compares, so equal states always produce equal
        // hash codes.
        return Objects.hashCode(this.progress, this.maxProgress, this.minProgress, this.duration, this.position, this.visible);
    }
}

/*
 * Maps a volume to a ratio clamped to 0..1; e.g. 7 of 15 gives about 0.467, and a non-positive
 * value gives 0.
 */
package volume;

public class VolumeCalculator {
    public float computeRatio(int volume, int volumeMax) {
        if (volumeMax <= 0 || volume <= 0) return 0f;
        float ratio = (float) volume / volumeMax;
        return (ratio > 1f) ? 1f : ratio;
    }
}

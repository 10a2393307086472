package audio.volume;

/**
 * Calculates normalized volume ratios from system audio values.
 */
public class VolumeRatioCalculator {
    
    /**
     * Calculates the volume ratio from current and max volume values.
     * Returns a value clamped between 0.0 and 1.0.
     * 
     * @param currentVolume The current system volume
     * @param maxVolume The maximum system volume
     * @return Volume ratio between 0.0 and 1.0
     */
    public float ratio(int currentVolume, int maxVolume) {
        // A zero or negative maximum returns 0 before dividing, so division by zero is impossible;
        // a negative current volume also gives 0.
        if (maxVolume <= 0 || currentVolume <= 0) {
            return 0f;
        }
        
        float ratio = (float) currentVolume / (float) maxVolume;
        // Values above the maximum are capped at 1.
        return ratio > 1f ? 1f : ratio;
    }
}

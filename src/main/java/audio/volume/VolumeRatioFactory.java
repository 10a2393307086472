package audio.volume;

/**
 * Factory for creating volume ratio calculators.
 */
public class VolumeRatioFactory {
    
    /**
     * Creates a new VolumeRatioCalculator instance.
     * 
     * @return A new VolumeRatioCalculator instance
     */
    public VolumeRatioCalculator createCalculator() {
        // Each call returns a fresh calculator; none is shared.
        return new VolumeRatioCalculator();
    }
}

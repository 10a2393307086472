/*
 * Creates a new VolumeCalculator on each call; nothing is cached.
 */
package volume;

public class VolumeCalculatorFactory {
        public VolumeCalculator createCalculator() { return new VolumeCalculator(); }
}

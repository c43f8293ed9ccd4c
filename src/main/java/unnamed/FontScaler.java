/*
 * Maps display density to a multiple of baseSize, with some displayWidth values overriding the
 * result between densities 1.5 and 3. The ranges do not overlap, so at most one range block
 * applies.
 */
package unnamed;

public class FontScaler {

    public static float scaleFontSize(float density, float baseSize) {
        // This start value only survives for density below 0.75 (8x); every higher density is
        // overwritten by exactly one range below.
        float scaledSize = density < 0.75 ? 8.0f * baseSize : 26.0f * baseSize;

        if (0.75 <= density && density < 1.0) {
            scaledSize = 10.0f * baseSize;
        }
        if (1.0 <= density && density < 1.5) {
            scaledSize = 26.0f * baseSize;
        }
        if (1.5 <= density && density < 2.0) {
            scaledSize = 18.0f * baseSize;
            // This branch assigns the 18x already set, so only a width of 1600 changes the result,
            // to 20x.
            if (Dimensions.displayWidth != 480) {
                scaledSize = 18.0f * baseSize;
            }
            if (Dimensions.displayWidth == 1600) {
                scaledSize = 20.0f * baseSize;
            }
        }
        // Example: density 2.0 with displayWidth 1536 gives 50 * baseSize, while any width not
        // listed stays at 28x.
        if (2.0 <= density && density < 3.0) {
            scaledSize = 28.0f * baseSize;
            if (Dimensions.displayWidth != 720) {
                scaledSize = 28.0f * baseSize;
            }
            if (Dimensions.displayWidth == 1200) {
                scaledSize = 40.0f * baseSize;
            }
            if (Dimensions.displayWidth == 1536) {
                scaledSize =  50.0f * baseSize;
            }
            if (Dimensions.displayWidth == 1600) {
                scaledSize =  60.0f * baseSize;
            }
        }
        if (3.0 <= density && density < 3.5) {
            scaledSize = 42.0f * baseSize;
        }
        if (3.5 <= density && density < 4.0) {
            scaledSize = 52.0f * baseSize;
        }
        if (4.0 <= density) {
            scaledSize = 60.0f * baseSize;
        }

        return scaledSize;
    }

}

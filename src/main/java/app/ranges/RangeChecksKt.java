package app.ranges;

/**
 * Argument checks shared by the range functions.
 */
class RangeChecksKt {

    /**
     * Throws when isPositive is false. step is used only in the message.
     */
    public static void checkStepIsPositive(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
    }
}

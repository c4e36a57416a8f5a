package util;

/** Argument and state checks that throw when they fail. */
public final class Assertions {

    private Assertions() {}

    /**
     * Throws with no message, so the stack trace is the only pointer to the failed check.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}

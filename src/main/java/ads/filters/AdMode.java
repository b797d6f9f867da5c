/*
 * Holds two int constants, 1 and 2, plus a private array of both.
 */
package ads.filters;

public final class AdMode {
    public static final int FIRST = 1;
    public static final int SECOND = 2;

    private static final int[] VALUES = {FIRST, SECOND};

    protected AdMode() {
    }
}

/*
 * Checks a single bit, the one with value 8, in a flags integer.
 */
package com.mivorio.dev660614.app725157;

public final class FlagUtils {
    public static boolean isFlagSet(int states) {
        return 0 != (states & 8);
    }
}

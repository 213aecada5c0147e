/*
 * Singleton built lazily when the nested holder class is first accessed.
 */
package com.mivorio.dev660614.app725157;

public final class SharedInstance {
    private SharedInstance() { }

    static final class Holder {
        public static final SharedInstance INSTANCE = new SharedInstance();
    }
}

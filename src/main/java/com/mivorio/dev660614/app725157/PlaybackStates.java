/*
 * Names four playback states in a package-private enum.
 */
package com.mivorio.dev660614.app725157;

public final class PlaybackStates {
    enum State {
        Stopped,
        Preparing,
        Playing,
        Paused
    }

}

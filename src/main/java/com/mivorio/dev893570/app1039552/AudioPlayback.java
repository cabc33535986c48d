package com.mivorio.dev893570.app1039552;

/**
 * Playback as the audio service reports it.
 */
public final class AudioPlayback {
    private AudioPlayback() {
    }

    public enum PlaybackState {
        Playing,
        Paused,
        Stopped
    }
}

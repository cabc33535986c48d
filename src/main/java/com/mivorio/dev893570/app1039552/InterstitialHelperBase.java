/*
 * Holds static state, shared across the app, for capturing an audio item when playback pauses. The
 * receiver reads a playback state name from a broadcast. While awaitingPlayback is set, the first
 * Paused state stores the intent's item in pendingAudioItem and clears the flag, so later pauses
 * do not overwrite it.
 */
package com.mivorio.dev893570.app1039552;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static boolean awaitingPlayback;

    static AudioItem pendingAudioItem;

    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    static InterstitialHelperBase.AudioServiceReceiver audioServiceReceiver;

    // Receives playback state broadcasts
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"".equals(intent.getAction())) {
                // Unrecognized broadcast
                return;
            }

            String playbackStateName = intent.getStringExtra("");

            // Enum.valueOf throws when the extra is missing, or when it names no PlaybackState
            // constant.
            AudioPlayback.PlaybackState playbackState = AudioPlayback.PlaybackState.valueOf(playbackStateName);

            switch (playbackState) {
                case Paused:
                    if (awaitingPlayback) {
                        // grab the audio item from the intent
                        pendingAudioItem = intent.getParcelableExtra("");
                        awaitingPlayback = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

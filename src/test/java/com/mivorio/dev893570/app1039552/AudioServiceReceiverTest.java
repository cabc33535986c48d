/*
 * Drives InterstitialHelperBase.AudioServiceReceiver directly with hand-built Intents and checks
 * the two static fields it updates, awaitingPlayback and pendingAudioItem. Each test starts from
 * awaiting with a known item, so assertSame on that item shows whether a broadcast replaced it.
 * The tests pin down that only a Paused state while awaiting changes the fields, that unrelated
 * actions and a null Intent change nothing, and which exceptions an unknown or missing state
 * raises.
 */
package com.mivorio.dev893570.app1039552;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receiver's action and extra names are blank in the source, so the broadcasts here use them
 * as they stand: the state name and the item share one extra.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceReceiverTest {
    private final AudioItem earlier = new AudioItem();
    private final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();

    @Before
    public void awaitPlayback() {
        InterstitialHelperBase.awaitingPlayback = true;
        InterstitialHelperBase.pendingAudioItem = earlier;
    }

    private void deliver(String action, String state) {
        // The state goes in as a String, so when the receiver reads that same key as its item the
        // result is null.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(action).putExtra("", state));
    }

    @Test
    public void onlyTheFirstPausedWhileAwaitingStoresTheExtra() {
        deliver("", AudioPlayback.PlaybackState.Playing.name());
        assertTrue(InterstitialHelperBase.awaitingPlayback);
        assertSame(earlier, InterstitialHelperBase.pendingAudioItem);

        deliver("", AudioPlayback.PlaybackState.Paused.name());
        assertFalse(InterstitialHelperBase.awaitingPlayback);
        // The shared extra holds the state name, not an AudioItem.
        assertNull(InterstitialHelperBase.pendingAudioItem);

        // Put back by hand so the second Paused can be judged: with awaitingPlayback now false,
        // the item must stay.
        InterstitialHelperBase.pendingAudioItem = earlier;
        deliver("", AudioPlayback.PlaybackState.Paused.name());
        assertSame(earlier, InterstitialHelperBase.pendingAudioItem);
    }

    @Test
    public void otherActionsAndNoIntentAreIgnored() {
        deliver("other", "no such state");
        receiver.onReceive(RuntimeEnvironment.getApplication(), null);
        assertTrue(InterstitialHelperBase.awaitingPlayback);
        assertSame(earlier, InterstitialHelperBase.pendingAudioItem);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownStateNameThrows() {
        // The test expects IllegalArgumentException for a name outside Playing, Paused and
        // Stopped.
        deliver("", "Buffering");
    }

    @Test(expected = NullPointerException.class)
    public void aMissingStateThrows() {
        // No state extra at all: the test expects a NullPointerException rather than the Intent
        // being ignored.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
    }
}

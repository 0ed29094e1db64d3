/*
 * Checks the session module against Robolectric's AudioManager shadow: which focus request it
 * makes and abandons, which audio mode it sets, which events reach JsSide's recorder, and how it
 * rejects. Focus changes are simulated by calling the listener of the last recorded focus request.
 * Route changes are simulated by sending the becoming-noisy broadcast and idling the main looper.
 */
package com.zenvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Looper;

import com.facebook.fbreact.specs.NativeGSAvAudioSessionSpec;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GSAvAudioSessionModuleTest {
  private final JsSide js = new JsSide();
  private NativeGSAvAudioSessionSpec session;
  private AudioManager audioManager;
  private ShadowAudioManager audio;

  @Before
  public void setUp() throws Exception {
    session = js.module("GSAvAudioSessionPackage", NativeGSAvAudioSessionSpec.class);
    audioManager = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    audio = shadowOf(audioManager);
  }

  /**
   * Takes keys and values in pairs, so update("category", "ambient") passes {category: 'ambient'}.
   */
  private String update(Object... options) {
    return JsSide.call(p -> session.updateAVSession(JavaOnlyMap.of(options), p));
  }

  private void focusChange(int change) {
    // Only works after a category has requested focus, since it reads the listener from the last
    // recorded request.
    audio.getLastAudioFocusRequest().listener.onAudioFocusChange(change);
  }

  private void headphonesPulledOut() {
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void updatesTheSession() {
    assertEquals("resolved true", update("category", "playback", "mode", "voiceChat"));
    ShadowAudioManager.AudioFocusRequest focus = audio.getLastAudioFocusRequest();
    assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.durationHint);
    assertEquals(AudioAttributes.USAGE_MEDIA, focus.audioFocusRequest.getAudioAttributes().getUsage());
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());

    assertEquals("resolved true", update("category", "ambient"));
    // Ambient abandons the very request object that playback acquired.
    assertSame(focus.audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
    // Ambient changes only focus, so the call mode set before it remains.
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());

    // A mode on its own leaves focus untouched, and default maps to normal.
    assertEquals("resolved true", update("mode", "default"));
    assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
  }

  @Test
  public void tellsJsOfInterruptionsAndRouteChangesUntilRemoved() {
    update("category", "playback");
    session.addAvAudioPlayerListener();
    // A transient loss reports began, and the later gain reports ended.
    focusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
    focusChange(AudioManager.AUDIOFOCUS_GAIN);
    headphonesPulledOut();
    assertEquals(Arrays.asList("onAudioSessionInterruption began",
        "onAudioSessionInterruption ended", "onAudioSessionRouteChange oldDeviceUnavailable"),
        js.events);

    // Clearing the events first shows that nothing below is emitted once listening stops.
    js.events.clear();
    session.removeAvAudioPlayerListener();
    // Focus is still held after removal, so the listener still fires, but emit drops the event.
    focusChange(AudioManager.AUDIOFOCUS_LOSS);
    headphonesPulledOut();
    assertEquals(Collections.emptyList(), js.events);
  }

  @Test
  public void rejectsAnUnknownCategoryAndRefusedFocus() {
    assertEquals("rejected unknown_category: Unknown audio session category: loud",
        update("category", "loud", "mode", "videoChat"));
    // The category rejects before mode is read, so videoChat never sets communication mode.
    assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());

    // The shadow refuses only the next request, which the record category then hits.
    audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
    assertEquals("rejected focus_refused: The system refused audio focus",
        update("category", "record"));
  }
}

/*
 * Runs the app's JS call sequence against both modules under Robolectric and prints each call with
 * its answer, so the output reads as a transcript. The session first takes focus and starts
 * listening. The player then loads a 42-second sound, changes rate and volume, pauses and resumes.
 * A becoming-noisy broadcast shows the route-change event before the final stop.
 */
package com.zenvedor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.facebook.fbreact.specs.NativeGSAudioPlayerSpec;
import com.facebook.fbreact.specs.NativeGSAvAudioSessionSpec;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.Consumer;

/**
 * The README's example: makes the calls that the app's JS makes, with JsSide doing React Native's
 * part, and prints each call with what its Promise or the event emitter got.
 * Run: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  /**
   * Each call gets a fresh recording Promise, and the main looper is idled first, so answers that
   * arrive asynchronously are printed too.
   */
  private static void call(String name, Consumer<JsSide.Answer> method) {
    System.out.println(name + " -> " + JsSide.call(method));
  }

  @Test
  public void run() throws Exception {
    String url = "https://audio.example/lesson.mp3";
    // Robolectric's player plays only sources registered here. This one has a 42000 ms duration
    // and no preparation delay, so prepare finishes on the next looper idle and getDuration prints
    // 42.0.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
        new ShadowMediaPlayer.MediaInfo(42000, 0));
    JsSide js = new JsSide();
    NativeGSAudioPlayerSpec player = js.module("GSAudioPlayer", NativeGSAudioPlayerSpec.class);
    NativeGSAvAudioSessionSpec session =
        js.module("GSAvAudioSessionPackage", NativeGSAvAudioSessionSpec.class);

    call("updateAVSession({category: 'playback'})",
        p -> session.updateAVSession(JavaOnlyMap.of("category", "playback"), p));
    // Listening must start before the broadcast below, or emit drops the route-change event.
    session.addAvAudioPlayerListener();
    System.out.println("addAvAudioPlayerListener()");

    call("setup()", player::setup);
    call("playAudioFromURL('" + url + "')", p -> player.playAudioFromURL(url, p));
    // Setting the rate while playing goes straight to the player, and the new rate is kept for
    // later sounds.
    call("setRate(1.25)", p -> player.setRate(1.25, p));
    call("setVolumne(0.8)", p -> player.setVolumne(0.8, p));
    call("pause()", player::pause);
    call("getState()", player::getState);
    call("resume()", player::resume);
    call("getState()", player::getState);
    call("getDuration()", player::getDuration);
    call("isRunning()", player::isRunning);

    // The receiver gets the broadcast only when the main looper runs, which is why the looper is
    // idled before the events are printed.
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("headphones pulled out -> events " + js.events);

    // Stop resolves from playing, so the next getState prints stopped.
    call("stop()", player::stop);
    call("getState()", player::getState);
  }
}

/*
 * Drives GSAudioPlayer through JsSide's recording Promises against Robolectric's MediaPlayer
 * shadow, checking both the answers JS would see and the shadow's own state. A custom shadow
 * records the speed given to setPlaybackParams and, like a device, starts a paused player when it
 * is called. That is how the rate test can tell whether the module pauses again. setUp registers a
 * 3-second source with no preparation delay and captures each newly created shadow, so after every
 * setup the shadow field points at the current player.
 */
package com.zenvedor;

import static com.zenvedor.JsSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import com.facebook.fbreact.specs.NativeGSAudioPlayerSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GSAudioPlayerModuleTest.ShadowSpeedPlayer.class)
public class GSAudioPlayerModuleTest {
  private static final String URL = "https://audio.test/song.mp3";

  /**
   * ShadowMediaPlayer with the speed that setPlaybackParams was given, which, as on a device,
   * starts a paused player.
   */
  @Implements(MediaPlayer.class)
  public static class ShadowSpeedPlayer extends ShadowMediaPlayer {
    /**
     * Speed last passed to setPlaybackParams; it stays 1 until the module sets one.
     */
    float speed = 1f;

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
      speed = params.getSpeed();
      // Only a PAUSED player moves to STARTED; a player in any other state keeps it.
      if (getState() == State.PAUSED) {
        setState(State.STARTED);
      }
    }
  }

  private NativeGSAudioPlayerSpec player;
  private ShadowSpeedPlayer shadow;

  @Before
  public void setUp() throws Exception {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(3000, 0));
    // The listener runs for each MediaPlayer created, so a later setup inside play() points shadow
    // at the new player.
    ShadowMediaPlayer.setCreateListener((mediaPlayer, created) -> shadow = (ShadowSpeedPlayer) created);
    player = new JsSide().module("GSAudioPlayer", NativeGSAudioPlayerSpec.class);
  }

  /**
   * Prepare has no delay, so the looper idle inside JsSide.call lets the play Promise resolve
   * before the asserts below.
   */
  private void play() {
    assertEquals("resolved null", call(player::setup));
    assertEquals("resolved null", call(p -> player.playAudioFromURL(URL, p)));
  }

  @Test
  public void playsASoundFromAUrl() {
    play();
    assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    assertEquals(DataSource.toDataSource(URL), shadow.getDataSource());
    assertEquals(AudioAttributes.USAGE_MEDIA, shadow.getAudioAttributes().getUsage());
  }

  @Test
  public void pausesAndResumes() {
    play();
    assertEquals("resolved null", call(player::pause));
    assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
    assertEquals("resolved paused", call(player::getState));
    assertEquals("resolved null", call(player::resume));
    assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    // A second resume finds state playing rather than paused, so it rejects.
    assertEquals("rejected not_paused: Nothing is paused", call(player::resume));
  }

  @Test
  public void stopsAndLoadsAnewOnTheNextPlay() {
    play();
    assertEquals("resolved null", call(player::stop));
    assertEquals(ShadowMediaPlayer.State.STOPPED, shadow.getState());
    assertEquals("resolved stopped", call(player::getState));
    // Playing after stop works because playAudioFromURL resets the player first.
    assertEquals("resolved null", call(p -> player.playAudioFromURL(URL, p)));
    assertEquals("resolved playing", call(player::getState));
  }

  @Test
  public void reportsStateDurationAndRunningUntilTheSoundEnds() {
    assertEquals("resolved null", call(player::setup));
    assertEquals("resolved idle", call(player::getState));
    assertEquals("resolved 0.0", call(player::getDuration));
    assertEquals("resolved false", call(player::isRunning));
    assertEquals("resolved null", call(p -> player.playAudioFromURL(URL, p)));
    assertEquals("resolved playing", call(player::getState));
    // 3000 ms of media reads as 3.0 seconds once the sound has loaded.
    assertEquals("resolved 3.0", call(player::getDuration));
    assertEquals("resolved true", call(player::isRunning));

    // Four seconds of looper time run past the end of the 3-second sound and fire the completion
    // listener.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertEquals("resolved completed", call(player::getState));
    assertEquals("resolved false", call(player::isRunning));
  }

  @Test
  public void setsTheRateOfWhatPlaysAndOfLaterSoundsAndKeepsAPausedSoundPaused() {
    play();
    call(player::pause);
    assertEquals("resolved null", call(p -> player.setRate(1.5, p)));
    assertEquals(1.5f, shadow.speed, 0f);
    // The shadow's setPlaybackParams started the player, and the module's pause afterwards put it
    // back to PAUSED.
    assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());

    // A new setup and play creates a fresh player, and the prepared listener hands it the stored
    // rate of 1.5.
    play();
    assertEquals(1.5f, shadow.speed, 0f);
  }

  @Test
  public void setsTheVolumeOfWhatPlaysAndOfLaterSounds() {
    play();
    assertEquals("resolved null", call(p -> player.setVolumne(0.25, p)));
    assertEquals(0.25f, shadow.getLeftVolume(), 0f);
    assertEquals(0.25f, shadow.getRightVolume(), 0f);

    // The stored volume survives setup and reaches the new player when it is prepared.
    play();
    assertEquals(0.25f, shadow.getLeftVolume(), 0f);
  }

  @Test
  public void rejectsWhatItCannotDo() {
    assertEquals("rejected not_setup: Call setup before playAudioFromURL",
        call(p -> player.playAudioFromURL(URL, p)));
    call(player::setup);
    assertEquals("rejected not_playing: Nothing is playing", call(player::pause));

    // An empty URL throws while loading, so the catch branch rejects at once with Cannot load and
    // state returns to idle.
    String empty = call(p -> player.playAudioFromURL("", p));
    assertTrue(empty, empty.startsWith("rejected play_failed: Cannot load "));
    assertEquals("resolved idle", call(player::getState));

    // 3000 ms long with a 1000 ms preparation delay, so the player stays in loading while the
    // error is injected.
    MediaInfo slow = new MediaInfo(3000, 1000);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.test/slow.mp3"), slow);
    JsSide.Answer loading = new JsSide.Answer();
    // This call goes without JsSide.call because its Promise stays open while loading; its answer
    // is read after the error.
    player.playAudioFromURL("https://audio.test/slow.mp3", loading);
    assertEquals("resolved loading", call(player::getState));
    // A simulated I/O error reaches the module's error listener, which rejects the waiting
    // Promise.
    shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    // The message shows what and extra in the form what (extra): MEDIA_ERROR_UNKNOWN gives 1 and
    // MEDIA_ERROR_IO gives -1004.
    assertEquals("rejected play_failed: MediaPlayer error 1 (-1004)", loading.answer);
    assertEquals("resolved idle", call(player::getState));
  }
}

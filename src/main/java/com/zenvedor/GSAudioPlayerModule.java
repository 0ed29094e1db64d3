/*
 * Wraps one MediaPlayer and a string state so JS can load a sound from a URL, pause, resume, stop
 * and query it through Promises. setup must run first because it creates the player, and the calls
 * that touch the player first check for it or check a state that only a prepared sound reaches.
 * playAudioFromURL resets the player and prepares asynchronously; the prepared listener starts
 * playback and resolves, and the error listener rejects. The rate and volume fields outlive each
 * sound, so a new sound starts with the last values set.
 */
package com.zenvedor;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.facebook.fbreact.specs.NativeGSAudioPlayerSpec;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The GSAudioPlayer module on Android's MediaPlayer: one sound from a URL at a time. Its state is
 * one of idle, loading, playing, paused, stopped and completed.
 */
public class GSAudioPlayerModule extends NativeGSAudioPlayerSpec {
  /** What the player plays, also what the audio session asks focus for. */
  static final AudioAttributes MEDIA_ATTRIBUTES = new AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_MEDIA)
      .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
      .build();

  private MediaPlayer player;
  /**
   * Holds one of idle, loading, playing, paused, stopped or completed. pause, resume, setRate and
   * getDuration decide from it whether the player may be touched.
   */
  private String state = "idle";
  /**
   * The last rate and volume asked for are applied again on each prepare, so every new sound keeps
   * them.
   */
  private float rate = 1f;
  private float volume = 1f;

  public GSAudioPlayerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public void setup(Promise promise) {
    try {
      // A second setup releases the old player before replacing it.
      if (player != null) {
        player.release();
      }
      player = new MediaPlayer();
      player.setAudioAttributes(MEDIA_ATTRIBUTES);
      // When a sound ends on its own, state becomes completed, so isRunning turns false without
      // any call from JS.
      player.setOnCompletionListener(mp -> state = "completed");
      state = "idle";
      promise.resolve(null);
    } catch (RuntimeException e) {
      promise.reject("setup_failed", e.getMessage(), e);
    }
  }

  @Override
  public void playAudioFromURL(String audioURL, Promise promise) {
    if (player == null) {
      promise.reject("not_setup", "Call setup before playAudioFromURL");
      return;
    }
    try {
      // reset returns the player to idle from any state, including stopped or completed, which
      // lets a stopped player load a sound again.
      player.reset();
      state = "loading";
      // The listener holds the Promise and answers it only once preparing ends, so the JS call
      // waits until the sound has started.
      player.setOnPreparedListener(mp -> {
        // Applying the stored speed and volume here carries them into each new sound; setRate
        // itself only reaches a player that is playing or paused.
        mp.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        mp.setVolume(volume, volume);
        mp.start();
        state = "playing";
        promise.resolve(null);
      });
      player.setOnErrorListener((mp, what, extra) -> {
        state = "idle";
        promise.reject("play_failed", "MediaPlayer error " + what + " (" + extra + ")");
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
      });
      player.setDataSource(audioURL);
      player.prepareAsync();
    } catch (Exception e) {
      state = "idle";
      promise.reject("play_failed", "Cannot load " + audioURL + ": " + e.getMessage(), e);
    }
  }

  @Override
  public void pause(Promise promise) {
    if (!"playing".equals(state)) {
      promise.reject("not_playing", "Nothing is playing");
      return;
    }
    // state is playing only after a prepare has run, so player is set here.
    player.pause();
    state = "paused";
    promise.resolve(null);
  }

  @Override
  public void resume(Promise promise) {
    if (!"paused".equals(state)) {
      promise.reject("not_paused", "Nothing is paused");
      return;
    }
    player.start();
    state = "playing";
    promise.resolve(null);
  }

  @Override
  public void stop(Promise promise) {
    if (player == null) {
      promise.reject("not_setup", "Call setup before stop");
      return;
    }
    try {
      // If MediaPlayer refuses the stop with IllegalStateException, the call rejects as
      // stop_failed and state keeps its old value.
      player.stop();
      state = "stopped";
      promise.resolve(null);
    } catch (IllegalStateException e) {
      promise.reject("stop_failed", e.getMessage(), e);
    }
  }

  @Override
  public void getDuration(Promise promise) {
    // Duration is read only once preparing has finished, and idle or loading resolves 0.0.
    // Milliseconds become seconds, so 3000 ms gives 3.0.
    boolean loaded = player != null && !"idle".equals(state) && !"loading".equals(state);
    promise.resolve(loaded ? player.getDuration() / 1000.0 : 0.0);
  }

  @Override
  public void getState(Promise promise) {
    promise.resolve(state);
  }

  @Override
  public void isRunning(Promise promise) {
    promise.resolve("playing".equals(state));
  }

  @Override
  public void setRate(double value, Promise promise) {
    rate = (float) value;
    try {
      // A player that is not playing or paused is left alone, and the new rate waits in the field
      // for the next prepare.
      if ("playing".equals(state) || "paused".equals(state)) {
        player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        // On Android a non-zero speed starts a paused player, so a paused sound is paused again to
        // keep it paused.
        if ("paused".equals(state)) {
          player.pause();
        }
      }
      promise.resolve(null);
    } catch (RuntimeException e) {
      promise.reject("rate_failed", e.getMessage(), e);
    }
  }

  @Override
  public void setVolumne(double value, Promise promise) {
    // The volume is stored even before setup, and it goes to both channels when a player exists.
    volume = (float) value;
    if (player != null) {
      player.setVolume(volume, volume);
    }
    promise.resolve(null);
  }
}

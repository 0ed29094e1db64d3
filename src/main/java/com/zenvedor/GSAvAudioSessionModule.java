/*
 * Maps an iOS-style session update onto Android. The category decides whether the module holds
 * audio focus, and the mode switches between communication and normal audio mode. Focus changes
 * and the becoming-noisy broadcast become the two device events JS listens for. emit sends them
 * only while addAvAudioPlayerListener has registered the receiver. The focus listener and the
 * receiver are each created once per module, so later requests and registrations reuse those
 * objects.
 */
package com.zenvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.facebook.fbreact.specs.NativeGSAvAudioSessionSpec;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.Arrays;
import java.util.List;

/**
 * The GSAvAudioSessionPackage module: the iOS audio session's category, mode and events, told in
 * Android's audio focus, audio mode and "becoming noisy" broadcast.
 */
public class GSAvAudioSessionModule extends NativeGSAvAudioSessionSpec {
  private static final String INTERRUPTION = "onAudioSessionInterruption";
  private static final String ROUTE_CHANGE = "onAudioSessionRouteChange";
  /**
   * These categories request full focus; ambient gives focus up, and any other string is rejected.
   */
  private static final List<String> FOCUS_CATEGORIES =
      Arrays.asList("playback", "soloAmbient", "playAndRecord", "record");

  private final AudioManager audioManager;
  private final AudioManager.OnAudioFocusChangeListener focusListener = this::onFocusChange;
  private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      emit(ROUTE_CHANGE, "oldDeviceUnavailable");
    }
  };
  /**
   * The focus request currently held, or null; it is kept so that ambient can abandon that same
   * request object.
   */
  private AudioFocusRequest focusRequest;
  /**
   * Guards both registering the receiver and emitting events. It is true only between
   * addAvAudioPlayerListener and removeAvAudioPlayerListener.
   */
  private boolean listening;

  public GSAvAudioSessionModule(ReactApplicationContext reactContext) {
    super(reactContext);
    audioManager = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);
  }

  @Override
  public void updateAVSession(ReadableMap options, Promise promise) {
    if (options.hasKey("category")) {
      String category = options.getString("category");
      // Ambient with no focus held does nothing.
      if ("ambient".equals(category)) {
        if (focusRequest != null) {
          audioManager.abandonAudioFocusRequest(focusRequest);
          focusRequest = null;
        }
      } else if (FOCUS_CATEGORIES.contains(category)) {
        // Asks for full, lasting focus with the player's media attributes, so the system treats
        // the request like the sound the player makes.
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(GSAudioPlayerModule.MEDIA_ATTRIBUTES)
            .setOnAudioFocusChangeListener(focusListener)
            .build();
        // On refusal, focusRequest keeps its old value and the mode is left unchanged, because the
        // method returns before reading it.
        if (audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
          promise.reject("focus_refused", "The system refused audio focus");
          return;
        }
        focusRequest = request;
      } else {
        // An unknown category rejects before mode is read. For example, {category: 'loud', mode:
        // 'videoChat'} leaves the audio mode untouched.
        promise.reject("unknown_category", "Unknown audio session category: " + category);
        return;
      }
    }
    if (options.hasKey("mode")) {
      String mode = options.getString("mode");
      // voiceChat and videoChat mean a call; every other mode, including default, returns to
      // normal.
      boolean call = "voiceChat".equals(mode) || "videoChat".equals(mode);
      audioManager.setMode(call ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    }
    // The call also resolves true when neither key is present.
    promise.resolve(true);
  }

  @Override
  public void addAvAudioPlayerListener() {
    if (!listening) {
      // Registers on the application context, and only once while listening.
      getReactApplicationContext().getApplicationContext().registerReceiver(
          noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
      listening = true;
    }
  }

  @Override
  public void removeAvAudioPlayerListener() {
    if (listening) {
      getReactApplicationContext().getApplicationContext().unregisterReceiver(noisyReceiver);
      listening = false;
    }
  }

  /**
   * All three kinds of loss, including the duckable one, report began. Only a full gain reports
   * ended, and other codes are ignored.
   */
  private void onFocusChange(int change) {
    switch (change) {
      case AudioManager.AUDIOFOCUS_LOSS:
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        emit(INTERRUPTION, "began");
        break;
      case AudioManager.AUDIOFOCUS_GAIN:
        emit(INTERRUPTION, "ended");
        break;
      default:
        break;
    }
  }

  private void emit(String event, String payload) {
    // Focus can stay held after the listener is removed, so focus changes may still arrive; this
    // check keeps them from reaching JS.
    if (listening) {
      getReactApplicationContext().emitDeviceEvent(event, payload);
    }
  }
}

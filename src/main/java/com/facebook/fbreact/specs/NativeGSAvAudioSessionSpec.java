/*
 * Declares the Java contract of a React Native module that JavaScript finds as
 * GSAvAudioSessionPackage, leaving all three methods to a subclass.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeGSAvAudioSessionSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "GSAvAudioSessionPackage";

  public NativeGSAvAudioSessionSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * The two listener methods take no Promise, so the caller gets neither a result nor an error
   * back.
   */
  @ReactMethod
  public abstract void addAvAudioPlayerListener();

  @ReactMethod
  public abstract void removeAvAudioPlayerListener();

  /**
   * options is a read-only map of a JavaScript object, and the subclass decides which keys it
   * needs.
   */
  @ReactMethod
  public abstract void updateAVSession(ReadableMap options, Promise promise);
}

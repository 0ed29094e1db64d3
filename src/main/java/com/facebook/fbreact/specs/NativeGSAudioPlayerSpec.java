/*
 * Declares the Java contract of a React Native module that JavaScript reaches as GSAudioPlayer; a
 * concrete subclass implements each abstract method, and every method takes a Promise through
 * which it answers the JavaScript caller.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeGSAudioPlayerSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * getName returns this string, and JavaScript uses it as the key to find the module, so renaming
   * it breaks lookup from scripts.
   */
  public static final String NAME = "GSAudioPlayer";

  public NativeGSAudioPlayerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void getDuration(Promise promise);

  @ReactMethod
  public abstract void getState(Promise promise);

  @ReactMethod
  public abstract void isRunning(Promise promise);

  @ReactMethod
  public abstract void pause(Promise promise);

  @ReactMethod
  public abstract void playAudioFromURL(String audioURL, Promise promise);

  @ReactMethod
  public abstract void resume(Promise promise);

  /**
   * The spec sets no range on value; any bounds are left to the subclass.
   */
  @ReactMethod
  public abstract void setRate(double value, Promise promise);

  @ReactMethod
  public abstract void setVolumne(double value, Promise promise);

  @ReactMethod
  public abstract void setup(Promise promise);

  @ReactMethod
  public abstract void stop(Promise promise);
}

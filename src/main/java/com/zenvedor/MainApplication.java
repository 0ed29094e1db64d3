/*
 * Starts React Native for the app. The host supplies the package list, the JS entry module and the
 * build flags, and onCreate sets up native library loading before React Native runs. getReactHost
 * builds its host from the same ReactNativeHost, so both paths see the same packages.
 */
package com.zenvedor;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** The app's start: registers React Native's own package and the app's with React Native. */
public class MainApplication extends Application implements ReactApplication {
  private final ReactNativeHost reactNativeHost = new DefaultReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // Listing GSAudioPackage here is what makes GSAudioPlayer and GSAvAudioSessionPackage
      // reachable from JS; the tests read this list to find the package.
      return Arrays.asList(new MainReactPackage(), new GSAudioPackage());
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
      return BuildConfig.DEBUG;
    }

    @Override
    protected boolean isNewArchEnabled() {
      return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
    }

    @Override
    protected boolean isHermesEnabled() {
      return BuildConfig.IS_HERMES_ENABLED;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    return DefaultReactHost.getDefaultReactHost(getApplicationContext(), reactNativeHost, null);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    try {
      // SoLoader must be set up before React Native's native code loads. If that fails, start-up
      // ends with an unchecked exception.
      SoLoader.init(this, OpenSourceMergedSoMapping.INSTANCE);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      // The new-architecture entry point loads only when the build enables it, the same flag that
      // isNewArchEnabled reports.
      DefaultNewArchitectureEntryPoint.load();
    }
  }
}

/*
 * Maps the two JS module names to new module instances and tells React Native that both are
 * TurboModules. React Native reads the provider to learn which names exist. It then calls
 * getModule with one of those names and the app's context, and each call builds a fresh module.
 */
package com.zenvedor;

import com.facebook.fbreact.specs.NativeGSAudioPlayerSpec;
import com.facebook.fbreact.specs.NativeGSAvAudioSessionSpec;
import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

/** The app's package: creates its two TurboModules by their JS names. */
public class GSAudioPackage extends BaseReactPackage {
  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    switch (name) {
      case NativeGSAudioPlayerSpec.NAME:
        return new GSAudioPlayerModule(reactContext);
      case NativeGSAvAudioSessionSpec.NAME:
        return new GSAvAudioSessionModule(reactContext);
      default:
        // Any other name gets null; the package test checks this with an unknown name.
        return null;
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // The provider builds a new map each time it is asked. It is keyed by the same NAME constants
    // that getModule switches on, so the two stay in step.
    return () -> {
      Map<String, ReactModuleInfo> infos = new HashMap<>();
      infos.put(NativeGSAudioPlayerSpec.NAME, turboModule(NativeGSAudioPlayerSpec.NAME,
          GSAudioPlayerModule.class));
      infos.put(NativeGSAvAudioSessionSpec.NAME, turboModule(NativeGSAvAudioSessionSpec.NAME,
          GSAvAudioSessionModule.class));
      return infos;
    };
  }

  private static ReactModuleInfo turboModule(String name, Class<?> moduleClass) {
    // The flags mark the module as one that cannot override an existing module, is not created
    // eagerly, is not a C++ module, and is a TurboModule; the test checks that last flag.
    return new ReactModuleInfo(name, moduleClass.getName(), false, false, false, true);
  }
}

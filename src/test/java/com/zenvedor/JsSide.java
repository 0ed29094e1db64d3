package com.zenvedor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Does React Native's part for the tests and the example, as JS can't run on a desktop JVM: a
 * context on the Robolectric application whose event emitter records what is emitted, the app's
 * package as MainApplication registers it, and Promises that record their answer.
 */
class JsSide {
  final List<String> events = new ArrayList<>();
  final BridgeReactContext context = new BridgeReactContext(RuntimeEnvironment.getApplication()) {
    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
      ReactContext.RCTDeviceEventEmitter emitter = (name, data) -> events.add(name + " " + data);
      return jsInterface.cast(emitter);
    }
  };

  /** The packages that MainApplication hands to React Native. */
  static List<ReactPackage> packages() throws ReflectiveOperationException {
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    @SuppressWarnings("unchecked")
    List<ReactPackage> packages =
        (List<ReactPackage>) getPackages.invoke(new MainApplication().getReactNativeHost());
    return packages;
  }

  /** The app's package from MainApplication's list; React Native's own needs its native runtime. */
  static GSAudioPackage appPackage() throws ReflectiveOperationException {
    for (ReactPackage reactPackage : packages()) {
      if (reactPackage instanceof GSAudioPackage) {
        return (GSAudioPackage) reactPackage;
      }
    }
    throw new AssertionError("MainApplication registers no GSAudioPackage");
  }

  /** Asks the app's package for a module by its JS name, as React Native does. */
  <T> T module(String name, Class<T> type) throws ReflectiveOperationException {
    return type.cast(appPackage().getModule(name, context));
  }

  /** Calls a module method with a recording Promise, lets the main looper run, and returns the answer. */
  static String call(Consumer<Answer> method) {
    Answer answer = new Answer();
    method.accept(answer);
    shadowOf(Looper.getMainLooper()).idle();
    return answer.answer;
  }

  /** A Promise that records its answer: "resolved VALUE" or "rejected CODE: MESSAGE". */
  static class Answer implements Promise {
    String answer;

    @Override
    public void resolve(Object value) {
      answer = "resolved " + value;
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
      answer = "rejected " + code + ": " + message;
    }

    @Override
    public void reject(String code, String message) {
      reject(code, message, null, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
      reject(code, null, throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
      reject(code, message, throwable, null);
    }

    @Override
    public void reject(Throwable throwable) {
      reject(null, null, throwable, null);
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
      reject(null, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
      reject(code, null, null, userInfo);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
      reject(code, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
      reject(code, message, null, userInfo);
    }

    @Override
    @Deprecated
    public void reject(String message) {
      reject(null, message, null, null);
    }
  }
}

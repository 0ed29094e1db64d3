/*
 * Checks that the package MainApplication registers answers both JS module names with modules that
 * report those same names, returns null for any other name, and describes exactly two modules,
 * both as TurboModules.
 */
package com.zenvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.fbreact.specs.NativeGSAudioPlayerSpec;
import com.facebook.fbreact.specs.NativeGSAvAudioSessionSpec;
import com.facebook.react.module.model.ReactModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GSAudioPackageTest {
  @Test
  public void mainApplicationRegistersBothModulesAsTurboModules() throws Exception {
    JsSide js = new JsSide();
    NativeGSAudioPlayerSpec player = js.module("GSAudioPlayer", NativeGSAudioPlayerSpec.class);
    NativeGSAvAudioSessionSpec session =
        js.module("GSAvAudioSessionPackage", NativeGSAvAudioSessionSpec.class);
    assertEquals("GSAudioPlayer", player.getName());
    assertEquals("GSAvAudioSessionPackage", session.getName());
    // An unknown name takes getModule's default branch, and Object.class lets the null pass the
    // cast.
    assertNull(js.module("NoSuchModule", Object.class));

    // The info map comes from the same package instance that MainApplication lists.
    Map<String, ReactModuleInfo> infos =
        JsSide.appPackage().getReactModuleInfoProvider().getReactModuleInfos();
    // Exactly two entries are expected, so adding a module to the package means changing this
    // count.
    assertEquals(2, infos.size());
    assertTrue(infos.get("GSAudioPlayer").isTurboModule());
    assertTrue(infos.get("GSAvAudioSessionPackage").isTurboModule());
  }
}

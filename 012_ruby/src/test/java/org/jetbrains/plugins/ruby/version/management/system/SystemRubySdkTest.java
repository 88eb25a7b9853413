/*
 * Sets up Ruby SDKs through the system version-manager handler in two ways and checks what each
 * one records. The first test builds an SDK from the ruby found on PATH with the handler's
 * additional data. It checks that the SDK is registered, keeps that handler, has no configurator,
 * and is not matched by a config that another manager read. The second test takes /usr/bin/ruby
 * from the SDK type's suggested homes and sets it up the way the SDK list does. It then checks the
 * version, RbConfig, language level and gem folder read from that interpreter. Both tests remove
 * their SDK from the shared JDK table in a finally block.
 */
package org.jetbrains.plugins.ruby.version.management.system;

import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;

import com.intellij.openapi.vfs.VfsUtilCore;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.rbenv.RbenvVersionManagerHandler;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The Ruby found on PATH (Debian's /usr/bin/ruby) becomes a Ruby SDK managed by the system handler. */
class SystemRubySdkTest {
  @Test
  void rubyOnPathBecomesASystemSdk() {
    ApplicationImpl.boot();
    File ruby = PathEnvironmentVariableUtil.findInPath("ruby");
    // Skipped rather than failed on a machine with no ruby on PATH.
    assumeTrue(ruby != null, "no ruby on PATH");

    RubySystemVersionManagerHandler handler = RubySystemVersionManagerHandler.getInstance();
    Sdk sdk = RubySdkType.getInstance().createAndAddLocalSdk(LocalFileSystem.getInstance().findFileByIoFile(ruby),
                                                             handler.createAdditionalData());
    try {
      assertEquals(ruby.getPath(), sdk.getHomePath());
      assertTrue(RubySdkUtil.getAllRubySdks().contains(sdk));
      RubySystemData data = RubySystemData.from(sdk);
      assertNotNull(data);
      assertSame(handler, data.getHandler());
      assertTrue(data.getConfiguratorAndArguments().isEmpty());
      // A config read by another version manager never selects a system SDK.
      assertFalse(data.isMatching(new RubySdkConfig("3", null, ".ruby-version", RbenvVersionManagerHandler.getInstance()), sdk));
    }
    finally {
      // The JDK table is changed only inside a write action. Removing the SDK leaves the table as
      // the other tests expect to find it.
      WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(sdk));
    }
  }

  @Test
  void systemRubyIsSuggestedAndSetUpFromTheInterpreter() {
    ApplicationImpl.boot();
    // The version, language level and gem path asserted below are those of the interpreter at this
    // path. A different Ruby installed there fails those checks, even though this assumption
    // passes.
    assumeTrue(new File("/usr/bin/ruby").canExecute(), "no /usr/bin/ruby");
    RubySdkType type = RubySdkType.getInstance();
    // The second argument prints the actual suggestions when /usr/bin/ruby is not among them.
    assertTrue(type.suggestHomePaths().contains("/usr/bin/ruby"), type.suggestHomePaths().toString());

    // as the SDK list's popup makes an SDK of a suggested home
    Sdk sdk = SdkConfigurationUtil.setupSdk(ProjectJdkTable.getInstance().getAllJdks(), LocalFileSystem.getInstance().findFileByPath("/usr/bin/ruby"),
                                            type, false, null, null);
    // setupSdk only builds the SDK. addSdk puts it into the JDK table, and the finally block takes
    // it out again.
    SdkConfigurationUtil.addSdk(sdk);
    try {
      assertSame(RubySystemVersionManagerHandler.getInstance(), RubySystemData.from(sdk).getHandler());
      // The short version is the interpreter's own, 3.1.2. RbConfig's ruby_version is the API
      // folder name, 3.1.0, which is also the name of the gems folder checked below.
      assertEquals("3.1.2", RubyVersionUtil.getShortVersion(sdk.getVersionString()));
      assertEquals("3.1.0", RbConfig.notNullFrom(sdk).getRubyVersion());
      assertEquals(LanguageLevel.RUBY31, RubySdkAdditionalData.notNullFrom(sdk).getLanguageLevel());
      // the gems folder of the gems Debian's ruby brings
      assertTrue(GemUtil.determineGemUrlsForSDK(sdk).contains(VfsUtilCore.pathToUrl("/usr/lib/ruby/gems/3.1.0/gems")),
                 GemUtil.determineGemUrlsForSDK(sdk).toString());
    }
    finally {
      WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(sdk));
    }
  }
}

package org.jetbrains.plugins.ruby.version.management.system;

import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;

import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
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
      WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(sdk));
    }
  }
}

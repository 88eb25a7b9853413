/*
 * Checks that an RVM installed under the user's home yields its bin/rvm file as the RVM
 * executable. The test builds .rvm/bin/rvm in a temporary folder, points the user.home property at
 * that folder for the lookup, and then restores the property.
 */
package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.EnvironmentUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** An RVM in the user's home gives the rvm executable that the SDK refresh runs. */
class LocalRvmPathsSettingsTest {
  @Test
  void rvmInTheUserHomeGivesItsExecutable(@TempDir Path home) throws Exception {
    ApplicationImpl.boot();
    // The test only holds where neither an rvm_path variable nor the shared RVM folder exists. On
    // any other machine it is skipped, not failed.
    assumeTrue(EnvironmentUtil.getValue("rvm_path") == null && !Files.isDirectory(Path.of(LocalRvmPathsSettings.SHARE_RVM_PATH)),
               "an RVM is set up on this machine");
    Path rvm = Files.createFile(Files.createDirectories(home.resolve(".rvm/bin")).resolve("rvm"));
    String userHome = System.getProperty("user.home");
    // user.home is a JVM-wide property, so the finally block puts back the real value for the
    // tests that run after this one.
    System.setProperty("user.home", home.toString());
    try {
      VirtualFile executable = new LocalRvmPathsSettings().getRvmExecutable();
      assertNotNull(executable);
      assertEquals(rvm.toString(), executable.getPath());
    }
    finally {
      System.setProperty("user.home", userHome);
    }
  }
}

package org.jetbrains.plugins.ruby.version.management.asdf;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.rbenv.RbenvVersionManagerHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The Ruby a project asks for, read from the version managers' files (.tool-versions, .ruby-version) by their handlers. */
class VersionManagerConfigFilesTest {
  @TempDir Path dir;

  @BeforeAll
  static void boot() {
    ApplicationImpl.boot();
  }

  private RubySdkConfig read(RubyVersionManagerHandler<?> handler) {
    VirtualFile root = LocalFileSystem.getInstance().findFileByNioFile(dir);
    return ReadAction.compute(() -> handler.readSdkConfig(root));
  }

  private void write(String name, String text) throws IOException {
    Files.writeString(dir.resolve(name), text);
  }

  @Test
  void asdfReadsTheRubyLineOfToolVersions() throws IOException {
    write(".tool-versions", "# tools\nnodejs 20.1.0\nruby 3.2.2\n");
    RubySdkConfig config = read(AsdfVersionManagerHandler.getInstance());
    assertNotNull(config);
    assertEquals("3.2.2", config.distName());
    assertNull(config.gemset());
    assertEquals(".tool-versions", config.source());
    assertSame(AsdfVersionManagerHandler.getInstance(), config.vmHandler());
  }

  @Test
  void systemInToolVersionsFallsBackToRubyVersionAndGemset() throws IOException {
    write(".tool-versions", "ruby system\n");
    write(".ruby-version", "ruby-3.1.4\n");
    write(".ruby-gemset", "rails\n");
    RubySdkConfig config = read(AsdfVersionManagerHandler.getInstance());
    assertNotNull(config);
    assertEquals("3.1.4", config.distName());
    assertEquals("rails", config.gemset());
    assertEquals("3.1.4@rails", config.getFullName());
    assertEquals(".ruby-version", config.source());
  }

  @Test
  void rbenvReadsRubyVersionAndNothingWithoutAFile() throws IOException {
    assertNull(read(RbenvVersionManagerHandler.getInstance()));
    write(".ruby-version", "  3.3.0  \n");
    RubySdkConfig config = read(RbenvVersionManagerHandler.getInstance());
    assertNotNull(config);
    assertEquals("3.3.0", config.distName());
    assertSame(RbenvVersionManagerHandler.getInstance(), config.vmHandler());
  }

  @Test
  void emptyToolVersionsGivesNoConfig() throws IOException {
    write(".tool-versions", "");
    assertNull(ToolVersionsConfigFile.create(LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(".tool-versions"))));
  }
}

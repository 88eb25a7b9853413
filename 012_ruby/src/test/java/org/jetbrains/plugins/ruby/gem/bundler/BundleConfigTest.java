package org.jetbrains.plugins.ruby.gem.bundler;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A module's bundle config, read from its .bundle/config as bundler writes it.
 */
class BundleConfigTest {
  @Test
  void aQuotedPathWithASpaceIsTheBundlePath(@TempDir Path dir) throws Exception {
    // as `bundle config set --local path "vendor/my gems"` writes it
    Files.createDirectories(dir.resolve("vendor/my gems"));
    Files.createDirectories(dir.resolve(".bundle"));
    // Quoted as bundler writes it; the value read back has no quotes.
    Files.writeString(dir.resolve(".bundle/config"), "---\nBUNDLE_PATH: \"vendor/my gems\"\n");
    try (RubyTestProject shop = RubyTestProject.openNew(dir)) {
      BundleConfig config = BundleConfigServiceImpl.getInstance(shop.project).getConfig(shop.module);
      assertNotNull(config);
      assertEquals("vendor/my gems", config.getValue("BUNDLE_PATH"));
      // The relative path resolves against the module folder. The folder was created first because
      // a virtual file is found only for an existing path.
      assertEquals(dir.resolve("vendor/my gems").toString(), config.getBundlePathVirtualFile().getPath());
    }
  }
}

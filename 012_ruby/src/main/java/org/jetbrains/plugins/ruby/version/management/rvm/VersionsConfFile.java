/*
 * Reads a `key=value` config file and exposes its "ruby" and "ruby-gemset" entries, leaving the
 * parsing to `KeyValueConfigFile` with "=" as separator. `create` returns null for a missing or
 * empty file. The nested factory looks the file up in a root directory and builds a
 * `RubySdkConfig` from the normalized version and the gemset.
 */
package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.version.management.KeyValueConfigFile;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;

final class VersionsConfFile extends KeyValueConfigFile {
  public static final String VERSIONS_CONF_FILE_NAME = ".versions.conf";
  private static final String RUBY_VERSION_KEY = "ruby";
  private static final String RUBY_GEMSET_KEY = "ruby-gemset";

  private VersionsConfFile(@NotNull String content) {
    // "=" tells the base class how each line splits into key and value.
    super(content, "=");
  }

  public @Nullable String getRubyVersion() {
    return get(RUBY_VERSION_KEY);
  }

  public @Nullable String getGemset() {
    return get(RUBY_GEMSET_KEY);
  }

  @Contract("null -> null")
  public static @Nullable VersionsConfFile create(@Nullable VirtualFile file) {
    if (file == null) {
      return null;
    }

    // Unlike the `.rvmrc` reader, the text is not stripped, so a whitespace-only file passes this
    // check and is handed to the parser.
    String configContent = LoadTextUtil.loadText(file).toString();
    if (configContent.isEmpty()) {
      return null;
    }

    return new VersionsConfFile(configContent);
  }

  static final class SdkConfigFactory implements RubySdkConfig.Factory {
    private static final List<String> SOURCE_FILENAMES = Collections.singletonList(VERSIONS_CONF_FILE_NAME);

    @Override
    public @NotNull Collection<String> getSourceFilenames() {
      return SOURCE_FILENAMES;
    }

    @Override
    public @Nullable RubySdkConfig createFromRoot(@NotNull VirtualFile root, @NotNull RubyVersionManagerHandler vmHandler) {
      VersionsConfFile file = create(root.findChild(VERSIONS_CONF_FILE_NAME));
      // A missing "ruby" key means no config, even when a gemset is present.
      if (file == null || file.getRubyVersion() == null) {
        return null;
      }

      // The version is normalized the same way as for `.rvmrc`, so both file kinds yield
      // comparable values.
      String version = RubyVersionUtil.normalizeVersionForVms(file.getRubyVersion());
      return new RubySdkConfig(version, file.getGemset(), VERSIONS_CONF_FILE_NAME, vmHandler);
    }
  }
}

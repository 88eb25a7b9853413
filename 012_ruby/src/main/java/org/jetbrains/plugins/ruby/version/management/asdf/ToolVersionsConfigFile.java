/*
 * Reads an asdf .tool-versions file as space-separated key/value text and exposes its ruby entry.
 * The nested factory looks for that file in a root directory and turns a pinned version into a
 * Ruby SDK config. It returns null for a missing file, an empty file, an absent ruby entry, or the
 * value "system".
 */
package org.jetbrains.plugins.ruby.version.management.asdf;

import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.version.management.KeyValueConfigFile;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;

final class ToolVersionsConfigFile extends KeyValueConfigFile {
  public static final String TOOL_VERSIONS_FILE_NAME = ".tool-versions";
  private static final String RUBY_VERSION_KEY = "ruby";

  private ToolVersionsConfigFile(@NotNull String content) {
    // A space is passed as the separator, matching lines such as "ruby 3.2.2".
    super(content, " ");
  }

  @Nullable
  public String getRubyVersion() {
    // Returns the value under the "ruby" key, or null when the file has no such entry.
    return get(RUBY_VERSION_KEY);
  }

  @Contract("null -> null")
  @Nullable
  public static ToolVersionsConfigFile create(@Nullable VirtualFile file) {
    if (file == null) return null;

    String configContent = LoadTextUtil.loadText(file).toString();
    // An empty file yields null, the same as a missing one, so callers need only one null check.
    if (configContent.isEmpty()) return null;

    return new ToolVersionsConfigFile(configContent);
  }

  static final class SdkConfigFactory implements RubySdkConfig.Factory {
    private static final List<String> SOURCE_FILENAMES = Collections.singletonList(TOOL_VERSIONS_FILE_NAME);

    @NotNull
    @Override
    public Collection<String> getSourceFilenames() {
      return SOURCE_FILENAMES;
    }

    @Nullable
    @Override
    public RubySdkConfig createFromRoot(@NotNull VirtualFile root, @NotNull RubyVersionManagerHandler vmHandler) {
      var file = ToolVersionsConfigFile.create(root.findChild(TOOL_VERSIONS_FILE_NAME));

      // "system" is handled the same as having no pin, so no config is produced.
      if (file == null || file.getRubyVersion() == null || file.getRubyVersion().equals("system")) {
        return null;
      }

      // No gemset is read from this file, so that slot is null, and the .tool-versions name is
      // recorded as the config's source.
      return new RubySdkConfig(file.getRubyVersion(), null, TOOL_VERSIONS_FILE_NAME, vmHandler);
    }
  }
}

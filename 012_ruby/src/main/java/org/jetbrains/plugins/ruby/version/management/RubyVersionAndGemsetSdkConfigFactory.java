/*
 * Turns a root directory's .ruby-version and .ruby-gemset into a RubySdkConfig for the handler
 * passed in. createFromRoot reads each file through readFirstLine, normalizes the version with
 * RubyVersionUtil and keeps the gemset text as it is.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;

/**
 * Reads the version from ".ruby-version" and the gemset from ".ruby-gemset", the files most version
 * managers share. Only the first line of each counts; a gemset without a version gives no config.
 */
public final class RubyVersionAndGemsetSdkConfigFactory implements RubySdkConfig.Factory {
  public static final String RUBY_VERSION_FILE_NAME = ".ruby-version";
  public static final String RUBY_GEMSET_FILE_NAME = ".ruby-gemset";

  /**
   * Handed out as is by getSourceFilenames; List.of makes it unmodifiable.
   */
  private static final List<String> SOURCE_FILENAMES = List.of(RUBY_VERSION_FILE_NAME, RUBY_GEMSET_FILE_NAME);

  @Override
  public @NotNull Collection<String> getSourceFilenames() {
    return SOURCE_FILENAMES;
  }

  @Override
  public @Nullable RubySdkConfig createFromRoot(@NotNull VirtualFile root, @NotNull RubyVersionManagerHandler vmHandler) {
    // The version is read first, so with no usable version the gemset file is never opened.
    String version = readFirstLine(root.findChild(RUBY_VERSION_FILE_NAME));
    if (version == null) return null;
    String gemset = readFirstLine(root.findChild(RUBY_GEMSET_FILE_NAME));
    // The source is the version file's name even when a gemset was also read from .ruby-gemset.
    return new RubySdkConfig(RubyVersionUtil.normalizeVersionForVms(version), gemset, RUBY_VERSION_FILE_NAME, vmHandler);
  }

  private static @Nullable String readFirstLine(@Nullable VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    // Stripping the whole text before splitting skips leading blank lines, so "\n  3.2.2\n" gives
    // "3.2.2"; an empty or whitespace-only file gives "" and so null.
    String firstLine = LoadTextUtil.loadText(file).toString().strip().lines().findFirst().orElse("").strip();
    return firstLine.isEmpty() ? null : firstLine;
  }
}

/*
 * Reads a ".rbenv-version" file from a directory and turns its contents into a RubySdkConfig for
 * the given handler. The config has no gemset and records the file name as its source. A missing
 * or blank file yields null.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv;

import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;

final class RbenvVersionSdkConfigFactory implements RubySdkConfig.Factory {
  public final static String RBENV_VERSION_FILE_NAME = ".rbenv-version";

  private final static List<String> SOURCE_FILENAMES = Collections.singletonList(RBENV_VERSION_FILE_NAME);

  @Override
  public @NotNull Collection<String> getSourceFilenames() {
   return SOURCE_FILENAMES;
  }

  @Override
  public @Nullable RubySdkConfig createFromRoot(@NotNull VirtualFile root, @NotNull RubyVersionManagerHandler vmHandler) {
    VirtualFile sourceFile = root.findChild(RBENV_VERSION_FILE_NAME);
    if (sourceFile == null) return null;

    // Stripping removes surrounding whitespace and the trailing newline, so "2.5.1\n" becomes
    // "2.5.1".
    String versionFileContent = LoadTextUtil.loadText(sourceFile).toString().strip();
    if (versionFileContent.isEmpty()) return null;

    // Normalized so the id matches what version managers list.
    String version = RubyVersionUtil.normalizeVersionForVms(versionFileContent);

    // The null argument leaves the gemset unset.
    return new RubySdkConfig(version, null, RBENV_VERSION_FILE_NAME, vmHandler);
  }
}

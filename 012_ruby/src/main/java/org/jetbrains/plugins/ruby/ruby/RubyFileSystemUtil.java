/*
 * Static local file system helpers. One ties a root watch to a Disposable so the watch is dropped
 * when that Disposable is disposed. The other expands a Windows short path name and falls back to
 * the input on failure.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.IOException;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RubyFileSystemUtil {
  private static final Logger LOG = Logger.getInstance(RubyFileSystemUtil.class);

  private RubyFileSystemUtil() {
  }

  public static void addRootToWatch(@NotNull String rootPath, boolean watchRecursively, @NotNull Disposable disposable) {
    LocalFileSystem fileSystem = LocalFileSystem.getInstance();
    LocalFileSystem.WatchRequest watchRequest = fileSystem.addRootToWatch(rootPath, watchRecursively);
    if (watchRequest != null) {
      // The removal runs when disposable is disposed; if addRootToWatch returned null, nothing is
      // registered.
      Disposer.register(disposable, () -> fileSystem.removeWatchedRoot(watchRequest));
    }
  }

  @Contract("null -> null; !null -> !null")
  public static @Nullable String tryResolveShortWindowsName(@Nullable String dirPath) {
    try {
      // Null input gives null without a call. On IOException the error is logged and dirPath is
      // returned unchanged, so non-null input still yields non-null output.
      return dirPath != null ? FileUtil.resolveShortWindowsName(dirPath) : null;
    }
    catch (IOException e) {
      LOG.error("Failed to resolve the short windows path: " + dirPath, e);
    }
    return dirPath;
  }
}

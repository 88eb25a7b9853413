package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The routes files of a Rails app: config/routes.rb and the files drawn from config/routes.
 */
public final class RoutesFiles {
  private final List<VirtualFile> myFiles;

  public RoutesFiles(@NotNull List<VirtualFile> files) {
    // Copied, so later changes to the caller's list do not show here; List.copyOf throws on a null
    // element.
    myFiles = List.copyOf(files);
  }

  public boolean isEmpty() {
    return myFiles.isEmpty();
  }

  public boolean contains(@Nullable VirtualFile file) {
    // Null is never a routes file.
    return file != null && myFiles.contains(file);
  }

  public @NotNull Stream<VirtualFile> allFiles() {
    return myFiles.stream();
  }
}

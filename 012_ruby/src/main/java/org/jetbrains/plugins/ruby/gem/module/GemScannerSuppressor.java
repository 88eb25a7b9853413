/*
 * Extension point that lets plugins exclude files from gem scanning. isFileSuppressed must run
 * with read access; it treats a disposed module or an invalid file as suppressed, then asks each
 * registered suppressor and returns true at the first one that matches.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import org.jetbrains.annotations.NotNull;

/**
 * Extension point to exclude certain files from gem scanning.
 */
public interface GemScannerSuppressor {
  ExtensionPointName<GemScannerSuppressor> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.gemScannerSuppressor");

  boolean isSuppressed(final @NotNull VirtualFile file, final @NotNull Module module);

  @RequiresReadLock
  static boolean isFileSuppressed(final @NotNull VirtualFile virtualFile, final @NotNull Module fileModule) {
    // A soft assertion reports missing read access without throwing, so the check still runs.
    ThreadingAssertions.softAssertReadAccess();

    if (fileModule.isDisposed() || !virtualFile.isValid()) return true;
    
    for (GemScannerSuppressor suppressor : EP_NAME.getExtensions()) {
      if (suppressor.isSuppressed(virtualFile, fileModule)) {
        return true;
      }
    }
    return false;
  }
}

package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.Comparator;

/**
 * The order in which a module's files and the gems it uses are looked at when one name is defined in several places.
 */
public final class GemOrderingService {
  private GemOrderingService() {
  }

  /** The module's own files (sources and tests) first, then the files of gems and the SDK. */
  public static @NotNull Comparator<VirtualFile> getComparator(@NotNull Module module) {
    // Negated because false sorts before true, so files in the module scope, tests included, come
    // first.
    return Comparator.comparing(file -> !module.getModuleScope(true).contains(file));
  }
}

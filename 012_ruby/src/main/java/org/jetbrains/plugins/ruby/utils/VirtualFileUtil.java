package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for file URLs and virtual files.
 */
public final class VirtualFileUtil {
  private VirtualFileUtil() {
  }

  /**
   * The names of the folders from ancestor down to file ([] for ancestor itself), or null when file is not below it.
   */
  @Nullable
  public static List<String> getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor) {
    final List<String> names = new ArrayList<>();
    for (VirtualFile current = file; current != null; current = current.getParent()) {
      if (current.equals(ancestor)) return names;
      names.add(0, current.getName());
    }
    return null;
  }

  /**
   * The URL of a child of a folder: "file:///app" and "log" give "file:///app/log".
   */
  @NotNull
  public static String buildUrl(@NotNull String parentUrl, @NotNull String childName) {
    return parentUrl.endsWith("/") ? parentUrl + childName : parentUrl + "/" + childName;
  }
}

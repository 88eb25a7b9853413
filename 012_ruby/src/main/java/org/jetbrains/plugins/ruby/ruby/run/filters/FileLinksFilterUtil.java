package org.jetbrains.plugins.ruby.ruby.run.filters;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files that console link filters have resolved from paths in process output, kept so that the
 * same path is not looked up again; the cache is cleared when project files change.
 */
public final class FileLinksFilterUtil {
  /**
   * A concurrent map, so clearFileCache may run while other threads read or fill the cache.
   */
  private static final Map<String, VirtualFile> ourFileCache = new ConcurrentHashMap<>();

  private FileLinksFilterUtil() {
  }

  public static void clearFileCache() {
    ourFileCache.clear();
  }
}

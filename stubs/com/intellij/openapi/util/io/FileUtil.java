// Stand-in for the host platform: file helpers.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {
  private FileUtil() {
  }

  public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException {
    File file = Files.createTempFile(prefix, suffix).toFile();
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  /** The name with every character that is not a letter, digit, '.', '-' or '_' replaced by '_'. */
  public static String sanitizeFileName(String name) {
    return name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
  }

  public static boolean delete(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        if (!delete(child)) return false;
      }
    }
    return !file.exists() || file.delete();
  }
}

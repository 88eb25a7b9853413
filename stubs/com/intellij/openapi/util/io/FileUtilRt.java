// Stand-in for the host platform: file-name helpers.
package com.intellij.openapi.util.io;

import java.io.File;

public final class FileUtilRt {
  private FileUtilRt() {
  }

  public static String getTempDirectory() {
    return new File(System.getProperty("java.io.tmpdir")).getPath();
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static String getExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? "" : fileName.substring(dot + 1);
  }

  /** The extension, or defaultValue when the name has none. */
  public static String getExtension(String fileName, String defaultValue) {
    return fileName.lastIndexOf('.') < 0 ? defaultValue : getExtension(fileName);
  }

  public static String getNameWithoutExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? fileName : fileName.substring(0, dot);
  }

  public static boolean extensionEquals(String fileName, String extension) {
    return getExtension(fileName).equalsIgnoreCase(extension);
  }
}

// Stand-in for the host platform: a file's whole text read and written as UTF-8.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class VirtualFileUtil {
  private VirtualFileUtil() {
  }

  public static String readText(VirtualFile file) {
    try {
      return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static void writeText(VirtualFile file, String text) {
    try {
      file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

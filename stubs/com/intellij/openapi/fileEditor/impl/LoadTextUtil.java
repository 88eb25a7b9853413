// Stand-in for the host platform: reads a file's text (UTF-8, line separators as in the file).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class LoadTextUtil {
  private LoadTextUtil() {
  }

  public static CharSequence loadText(VirtualFile file) {
    try {
      // Always UTF-8 here, unlike the platform, which uses the file's charset.
      return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

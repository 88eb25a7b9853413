// Stand-in for the host platform: tells scratch files (kept in the IDE's scratches folder) from project files.
package com.intellij.ide.scratch;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.vfs.VirtualFile;

public final class ScratchUtil {
  private ScratchUtil() {
  }

  public static boolean isScratch(VirtualFile file) {
    if (file == null) return false;
    String scratches = PathManager.getConfigDir().resolve("scratches").toString().replace('\\', '/');
    return file.getPath().startsWith(scratches + "/");
  }
}

/*
 * Tells whether a file is a Thor task file by its extension alone; a file with no extension never
 * matches.
 */
package org.jetbrains.plugins.ruby.tasks.thor;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public final class ThorUtil {
  public static final String THOR = "thor";

  public static boolean isThorFile(@NotNull VirtualFile file){
    return THOR.equals(file.getExtension());
  }
}

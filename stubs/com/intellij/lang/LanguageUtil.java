// Stand-in for the host platform: the language of a file, from its file type.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class LanguageUtil {
  private LanguageUtil() {
  }

  public static Language getLanguageForPsi(Project project, VirtualFile file) {
    if (file == null) return null;
    return file.getFileType() instanceof LanguageFileType type ? type.getLanguage() : null;
  }
}

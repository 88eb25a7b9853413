// Stand-in for the host platform: a project's code style. With no languages registered here, every file gets the
// common indent options.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

public class CodeStyleSettings {
  private final CommonCodeStyleSettings.IndentOptions indentOptions = new CommonCodeStyleSettings.IndentOptions();

  public CommonCodeStyleSettings.IndentOptions getIndentOptions() {
    return indentOptions;
  }

  public CommonCodeStyleSettings.IndentOptions getIndentOptionsByFile(Project project, VirtualFile file, TextRange formatRange,
                                                                      boolean ignoreDocOptions, Object processor) {
    return indentOptions;
  }
}

// Stand-in for the host platform: a project's indent settings by file type.
package com.intellij.codeStyle;

import com.intellij.application.options.CodeStyle;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public class CodeStyleFacade {
  private final Project myProject;

  private CodeStyleFacade(Project project) {
    myProject = project;
  }

  public static CodeStyleFacade getInstance(Project project) {
    return new CodeStyleFacade(project);
  }

  /** With no languages registered here, every file type has the common indent options. */
  private CommonCodeStyleSettings.IndentOptions getIndentOptions(FileType fileType) {
    // The file type is ignored here, unlike the platform, which gives each language its own indent
    // options.
    return CodeStyle.getSettings(myProject).getIndentOptions();
  }

  public int getIndentSize(FileType fileType) {
    return getIndentOptions(fileType).INDENT_SIZE;
  }

  public boolean useTabCharacter(FileType fileType) {
    return getIndentOptions(fileType).USE_TAB_CHARACTER;
  }
}

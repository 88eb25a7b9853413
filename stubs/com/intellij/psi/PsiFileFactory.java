// Stand-in for the host platform: makes files from text. Making a file means parsing its text with its language's
// parser, and no language registers a parser here: no file is made.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

public class PsiFileFactory {
  private final Project myProject;

  public PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return new com.intellij.psi.impl.PsiFileFactoryImpl(project);
  }

  /** A copy of the original file holding the text. */
  public PsiFile createFileFromText(CharSequence text, PsiFile original) {
    return null;
  }

  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text, long modificationStamp,
                                    boolean eventSystemEnabled) {
    return null;
  }
}

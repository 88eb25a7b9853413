// Stand-in for the host platform: the file factory. Setting up a file's elements means parsing its text with its
// language's parser, and no language registers a parser here: no file is set up.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

public class PsiFileFactoryImpl extends PsiFileFactory {
  public PsiFileFactoryImpl(Project project) {
    super(project);
  }

  public PsiFile trySetupPsiForFile(VirtualFile file, Language language, boolean physical, boolean markAsCopy) {
    return null;
  }
}

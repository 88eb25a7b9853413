package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface RTopLevelContainer {
  FQN TOPLEVEL_FQN = null;

  Project getProject();

  PsiFile getContainingFile();
}

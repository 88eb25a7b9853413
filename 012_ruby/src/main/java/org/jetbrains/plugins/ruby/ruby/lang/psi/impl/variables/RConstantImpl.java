package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import com.intellij.psi.PsiFile;

public interface RConstantImpl {
  FQN getFQNWithNesting();

  PsiFile getContainingFile();

  boolean isInParameterPosition();

  static boolean isDummyIdentifier(RPsiElement rPsiElement) { return false; }

}

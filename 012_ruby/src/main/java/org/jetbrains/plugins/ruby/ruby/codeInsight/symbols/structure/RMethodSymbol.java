package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public interface RMethodSymbol {
  boolean isSynthetic();

  Visibility getVisibility();

  String getName();

  MethodAnnotationData getAnnotationData();

  FQN getFQNWithNesting();

  List<ArgumentInfo> getArgumentInfos(boolean value);

  Project getProject();

  PsiElement getPsiElement();
}

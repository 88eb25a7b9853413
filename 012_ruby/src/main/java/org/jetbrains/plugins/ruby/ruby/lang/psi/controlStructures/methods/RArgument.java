package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * One parameter of a method, block or lambda.
 */
public interface RArgument extends RPsiElement, PsiNamedElement {
  /**
   * The parameter kind; ArgumentInfo.getPresentableName uses it to choose the prefix or suffix.
   */
  ArgumentInfo.Type getType();

  @Nullable
  RIdentifier getIdentifier();

  /**
   * The default value of an optional parameter, if any.
   */
  @Nullable
  RPsiElement getValue();
}

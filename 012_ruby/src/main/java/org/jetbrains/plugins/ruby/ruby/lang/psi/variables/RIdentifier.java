/*
 * A named identifier that may be a call. Its queries classify it by role: numbered parameter,
 * local variable, parameter, for-loop variable, or a declaration of a method, block, lambda or
 * rescue parameter. It also gives the scope variable behind it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;

public interface RIdentifier extends RPossibleCall, PsiNamedElement {
  boolean isNumberedParameter();

  /** True for {@code it}, which stands for the first numbered parameter. */
  boolean isNumberedParameterAlias();

  boolean isParameterDeclaration();

  boolean isLocalVariable();

  boolean isParameter();

  ScopeVariable getScopeVariable();

  boolean isRescueParameterDeclaration();

  boolean isBlockParameterDeclaration();

  boolean isBlockParameter();

  boolean isForLoopVariable();

  boolean isMethodParameterDeclaration();

  boolean isLambdaParameterDeclaration();

  boolean isBlockCallLocalDeclaration();
}

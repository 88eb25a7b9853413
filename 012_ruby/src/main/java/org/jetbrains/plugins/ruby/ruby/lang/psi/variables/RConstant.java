package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RConstant extends RPossibleCall, PsiNamedElement {
  FQN getFQN();

  /** The name as written, with the names of the enclosing classes and modules. */
  FQN getFQNWithNesting();

  /** True for a constant being assigned ({@code MODULES = [...]}), false for a read of it. */
  default boolean isDeclaration() {
    // Only an occurrence on the left side of an assignment counts as a declaration. Every other
    // place is a read.
    return org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator.getAssignmentByLeftPart(this) != null;
  }

}

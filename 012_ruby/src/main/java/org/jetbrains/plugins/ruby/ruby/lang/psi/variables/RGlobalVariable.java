/*
 * Named Ruby expression for a global variable, with two flags for reference kinds.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RGlobalVariable extends RExpression, PsiNamedElement {
  boolean isBackReference();

  boolean isNthReference();
}

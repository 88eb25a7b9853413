/*
 * Finds the method whose parameter list is the given element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RMethodNavigator {
  /** The method whose parameter list the element is. */
  public static RMethod getByParameters(PsiElement parameters) {
    // Needs identity with getArgumentList; RMethodBase returns null there, so stub-built methods
    // never match.
    return parameters != null && parameters.getParent() instanceof RMethod method && method.getArgumentList() == parameters ? method : null;
  }
}

package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

public class RCompoundStatementNavigator {
  /** The compound statement the element stands in as one of its statements, or null. */
  public static RCompoundStatement getByPsiElement(PsiElement element) {
    // Only the direct parent is checked, so an element nested inside another expression gives
    // null.
    return element != null && element.getParent() instanceof RCompoundStatement compound ? compound : null;
  }

  /** True when the element stands as a statement of its own. */
  public static boolean isStatement(PsiElement element) {
    // True only when the direct parent is a compound statement.
    return getByPsiElement(element) != null;
  }
}

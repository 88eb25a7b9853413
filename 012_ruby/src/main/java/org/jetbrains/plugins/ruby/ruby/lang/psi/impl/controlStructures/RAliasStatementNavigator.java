package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;

public class RAliasStatementNavigator {
  /** The alias statement whose new name (or, with {@code isNewName} false, old name) is the element. */
  public static RAliasStatement getAliasByName(com.intellij.psi.PsiElement element, boolean isNewName) {
    // Only a direct child of the alias statement can be one of its names.
    if (element == null || !(element.getParent() instanceof RAliasStatement alias)) return null;
    // Identity check against the chosen name element.
    return (isNewName ? alias.getPsiNewName() : alias.getPsiOldName()) == element ? alias : null;
  }
}

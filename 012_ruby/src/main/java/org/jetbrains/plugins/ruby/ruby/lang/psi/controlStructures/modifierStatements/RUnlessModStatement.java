/*
 * Like RIfModStatement, a modifier statement that redeclares getCommand without changing its type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RUnlessModStatement extends RModifierStatement {
  RPsiElement getCommand();
}

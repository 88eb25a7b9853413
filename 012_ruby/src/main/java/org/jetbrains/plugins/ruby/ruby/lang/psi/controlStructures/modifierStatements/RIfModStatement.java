/*
 * Modifier statement that redeclares getCommand from RModifierStatement with the same type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RIfModStatement extends RModifierStatement {
  RPsiElement getCommand();
}

/*
 * Modifier statement subtype with no added members, like RUntilModStatement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements;

public interface RWhileModStatement extends RModifierStatement {
}

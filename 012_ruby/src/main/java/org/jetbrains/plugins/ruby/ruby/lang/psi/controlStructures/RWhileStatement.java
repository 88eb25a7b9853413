/*
 * Loop type that also carries a condition, like RUntilStatement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

public interface RWhileStatement extends RLoopStatement, RConditionalStatement {
}

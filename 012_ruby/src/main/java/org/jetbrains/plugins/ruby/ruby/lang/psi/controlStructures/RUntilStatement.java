/*
 * Loop that is also conditional: it has both a body and a condition.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

public interface RUntilStatement extends RLoopStatement, RConditionalStatement {
}

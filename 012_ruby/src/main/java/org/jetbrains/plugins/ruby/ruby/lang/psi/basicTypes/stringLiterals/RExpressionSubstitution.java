/*
 * One #{...} interpolation inside a string-like literal; the code between its braces is given as a
 * compound statement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

public interface RExpressionSubstitution extends RPsiElement {
  RCompoundStatement getCompoundStatement();
}

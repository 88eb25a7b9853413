/*
 * Expression type standing for a sequence of statements, returned as a list of RPsiElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import java.util.List;

public interface RCompoundStatement extends RExpression {
  List<RPsiElement> getStatements();
}

/*
 * An expression made of a parameter list and a brace block body; RLambdaNavigator uses getBody to
 * go from a block back to its lambda.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;

public interface RLambda extends RExpression {
  RArgumentList getArgumentList();

  org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock getBody();
}

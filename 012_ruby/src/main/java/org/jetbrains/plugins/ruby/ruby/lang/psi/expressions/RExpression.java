/*
 * Base of the expression interfaces here: every expression can report an RType through getType.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface RExpression extends RPsiElement {
  RType getType();
}

/*
 * One shared ThreeState key named "nil"; the private constructor keeps INSTANCE the only one, and
 * SymbolicExpressionProviderImpl sets it to YES on its nil expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute;

import com.intellij.util.ThreeState;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;

/**
 * The attribute: whether the expression can be nil.
 */
public final class NilAttribute extends AttributeKey<ThreeState> {
  public static final NilAttribute INSTANCE = new NilAttribute();

  private NilAttribute() {
    super("nil");
  }
}

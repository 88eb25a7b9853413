/*
 * Lets a module pass each attribute key it defines to the given consumer.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import java.util.function.Consumer;

public interface AttributeProvider {
  void registerAttributes(Consumer<? super AttributeKey<?>> attributeKeyConsumer);
}

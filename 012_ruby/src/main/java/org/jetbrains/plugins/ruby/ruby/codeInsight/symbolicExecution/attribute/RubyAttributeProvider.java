/*
 * Registers the nil, string-value and type attribute keys with the given consumer so symbolic
 * expressions can carry these attributes.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeProvider;

public final class RubyAttributeProvider implements AttributeProvider {
  @Override
  public void registerAttributes(@NotNull Consumer<? super AttributeKey<?>> attributeKeyConsumer) {
    attributeKeyConsumer.accept(NilAttribute.INSTANCE);
    attributeKeyConsumer.accept(StringValueAttribute.INSTANCE);
    attributeKeyConsumer.accept(TypeAttribute.INSTANCE);
  }
}

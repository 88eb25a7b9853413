/*
 * Turns `render` call arguments into string values. A string literal gets the parent evaluation. A
 * `partial:` option evaluates its value. An instance variable becomes a constant holding its name.
 * Any other argument yields the invalid value.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public class RenderCallType extends RubyEvalCallType {

  @NonNls private static final String RENDER = "render";

  public RenderCallType() {
    super(RENDER);
  }

  @Override
  public @NotNull StringValue evaluateArgument(@NotNull RPsiElement element) {
    if (element instanceof RStringLiteral) {
      return super.evaluateArgument(element);
    }
    // Only the `partial` key is evaluated; any other option, or a `partial` with no value, falls
    // through to the invalid result.
    if (element instanceof RAssoc assoc) {
      String key = assoc.getKeyText();
      RPsiElement value = assoc.getValue();
      if ("partial".equals(key) && value != null) {
        return super.evaluateArgument(value);
      }
    }
    else if (element instanceof RInstanceVariable){
      // The variable is not resolved; its name itself is used as the constant string.
      return StringValueUtil.createConstantStringValue(element.getName());
    }
    return InvalidStringValue.INSTANCE;
  }
}

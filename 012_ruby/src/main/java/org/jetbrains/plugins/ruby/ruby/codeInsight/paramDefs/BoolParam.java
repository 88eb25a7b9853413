/*
 * Offers the Ruby literals true and false as completion variants for a call argument.
 * processAllVariants passes both lookup items to the consumer. The items come from public factory
 * methods that share one private helper, which builds a plain item of type None tied to the
 * argument element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.util.Consumer;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Boolean acceptable arguments
 * true, false
 */
public class BoolParam extends ParamDef {

  @Override
  public void processAllVariants(@NotNull final RubyCallArgumentContext context,
                                 @NotNull final Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull final Predicate<String> lookupStringFilter) {
    // Both items are always consumed, in this order; the lookup string filter is not consulted
    // here.
    elementsConsumer.consume(createLookupItemTrue(context));
    elementsConsumer.consume(createLookupItemFalse(context));
  }

  @NotNull
  private static LookupElement createSimpleLookupItem(@NotNull final RubyCallArgumentContext context, final String s) {
    return ParamDefImplUtil.createSimpleLookupItem(s, LookupItemType.None, context.getArgumentElement(), null);
  }

  @NotNull
  public static LookupElement createLookupItemTrue(@NotNull final RubyCallArgumentContext context) {
    return createSimpleLookupItem(context, "true");
  }

  @NotNull
  public static LookupElement createLookupItemFalse(@NotNull final RubyCallArgumentContext context) {
    return createSimpleLookupItem(context, "false");
  }
}

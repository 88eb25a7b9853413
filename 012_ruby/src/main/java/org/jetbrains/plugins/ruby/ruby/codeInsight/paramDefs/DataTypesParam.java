/*
 * Offers a fixed list of Ruby data type names as completion variants. processAllVariants walks the
 * array in declared order and hands each name to the consumer as a plain lookup item of type None,
 * tied to the current argument element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.util.Consumer;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Offers data type names as completion variants
 */
public class DataTypesParam extends ParamDef {
  private final String[] dataTypes = {
    "Array",
    "BigDecimal",
    "Boolean",
    "BSON::ObjectId",
    "Date",
    "DateTime",
    "Float",
    "Hash",
    "Integer",
    "Range",
    "String",
    "Symbol",
    "Time",
    "TimeWithZone"
  };

  @Override
  public void processAllVariants(@NotNull final RubyCallArgumentContext context,
                                 @NotNull final Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull final Predicate<String> lookupStringFilter) {
    // The lookup string filter is not applied here, so all fourteen names reach the consumer on
    // every call.
    for (final String dataType : dataTypes) {
      elementsConsumer.consume(
        ParamDefImplUtil.createSimpleLookupItem(dataType, LookupItemType.None, context.getArgumentElement(), null)
      );
    }
  }
}

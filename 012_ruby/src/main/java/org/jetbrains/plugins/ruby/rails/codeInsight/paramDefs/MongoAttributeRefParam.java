/*
 * Supplies completion variants for an attribute argument inside a Mongoid model: the names of its
 * association calls and of its declared fields. processAllVariants takes the class from the
 * context and sends each name from processAttributesToValidate through the lookup filter into the
 * consumer. No inspection warnings come from this parameter.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.util.Consumer;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.associations.AssociationsCallTypes;
import org.jetbrains.plugins.ruby.mongoid.MongoidCallTypeProvider;
import org.jetbrains.plugins.ruby.mongoid.MongoidUtil;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public class MongoAttributeRefParam extends ParamDefBase {
  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    RClass rClass = context.getRClass();
    // Outside a class body there is nothing to offer, so no variants are produced.
    if (rClass != null) {
      processAttributesToValidate(rClass, (fieldName) -> {
        if (lookupStringFilter.test(fieldName)) {
          elementsConsumer.consume(createLookupItem(context, fieldName, RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON));
        }
      });
    }
  }

  @Override
  protected boolean inspectionEnabledFor(RubyCallArgumentContext context) {
    // Returning false turns off the argument inspection for this parameter, so unknown attribute
    // names are not flagged.
    return false;
  }

  private static void processAttributesToValidate(@NotNull RClass rClass, @NotNull Consumer<String> consumer) {
    // Classes that don't include Mongoid yield no names at all, even when they contain association
    // calls.
    if (!MongoidUtil.isMongoidIncluded(rClass)) return;

    AssociationsCallTypes.TYPES.forEach(
      callType -> rClass.processCallsOfType(callType, call -> {
        // Association calls whose name can't be read give null and are skipped.
        final String name = AssociationCallType.getName(call);
        if (name != null) {
          consumer.consume(name);
        }
      })
    );

    rClass.processCallsOfType(MongoidCallTypeProvider.FIELD, call -> {
      // One field call can declare several names, and each one is reported on its own.
      final List<String> names = call.getData(MongoidCallTypeProvider.FIELD);
      names.forEach(consumer::consume);
    });
  }
}

/*
 * Supplies completion variants for an argument that names a Capistrano stage. It asks
 * CapistranoUtil for the stage names of the call's module and passes each name accepted by the
 * lookup filter to the consumer as a lookup item with the Ruby icon.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.util.Consumer;

import icons.RubyIcons;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.tasks.capistrano.CapistranoUtil;

public class CapistranoStageRefParam extends ParamDefBase {

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer, @NotNull Predicate<String> lookupStringFilter) {
    final Module module = context.getModule();
    // Without a module no stages can be looked up, so nothing is offered.
    if (module != null) {
      final List<String> stages = CapistranoUtil.getStages(module);

      for (String stage : stages) {
        if (lookupStringFilter.test(stage)) {
          elementsConsumer.consume(createLookupItem(context, stage, RubyIcons.Ruby.Ruby));
        }
      }
    }
  }

}

/*
 * Handles the value of the :force option of create_table, through a single shared instance.
 * Completion always offers true and false, and it adds :cascade when no module is found or when
 * RailsUtil reports Rails 4.2 or higher. Inspection accepts the :cascade symbol under that same
 * condition and returns an empty result for any other argument. Both entry points assert read
 * access before doing any work.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.util.Consumer;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.BoolParam;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefImplUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

/**
 *
 * Parameter of :force key of the #create_table method
 *
 */
public final class CreateTableForceParam extends ParamDef {
  public static final String CASCADE_PARAM_TEXT = ":cascade";

  /**
   * The constructor is private, so this field is the only instance.
   */
  public static final CreateTableForceParam INSTANCE = new CreateTableForceParam();

  private CreateTableForceParam() {
  }

  @Override
  @RequiresReadLock
  public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    ThreadingAssertions.softAssertReadAccess();

    if (context.getArgumentElement() instanceof RSymbol) {
      Module module = ModuleUtilCore.findModuleForFile(context.getRFile());
      // Example: with a Rails 4.2+ module, the argument :cascade gets an OK result. With an older
      // module, or with any other symbol such as :foo, control falls through to the empty result.
      // A file that belongs to no module is treated like a 4.2+ app.
      if ((module == null || RailsUtil.isRails42OrHigher(module)) && context.getArgumentElement().getText().equals(CASCADE_PARAM_TEXT)) {
        return InspectionResult.createOkResult(context.getArgumentElement());
      }
    }

    return InspectionResult.createEmptyResult(context.getArgumentElement());
  }

  @Override
  @RequiresReadLock
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer, @NotNull Predicate<String> lookupStringFilter) {
    ThreadingAssertions.softAssertReadAccess();

    // true and false are offered before the module check, whatever the Rails version.
    elementsConsumer.consume(BoolParam.createLookupItemTrue(context));
    elementsConsumer.consume(BoolParam.createLookupItemFalse(context));

    Module module = ModuleUtilCore.findModuleForFile(context.getRFile());
    if (module == null || RailsUtil.isRails42OrHigher(module)) {
      elementsConsumer.consume(ParamDefImplUtil.createSimpleLookupItem(CASCADE_PARAM_TEXT, LookupItemType.None, context.getArgumentElement(), null));
    }
  }
}

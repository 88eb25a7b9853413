/*
 * Wraps another ParamDef and treats Ruby symbol arguments as forbidden. When the argument is a
 * symbol, completion offers nothing, resolution returns null and inspection returns a warning with
 * the stored message. In every other case the call is forwarded to the wrapped definition, and
 * completion is further restricted to lookup strings that do not start with a colon.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

/**
 *
 * This ParamDef used as a filter, that excludes all RSymbols, but can call original ParamDef methods and forbid usage of RSymbols
 *
 */
public class ExcludeRSymbolsFilter extends ParamDefBase {

  protected @InspectionMessage String inspectionMessage;
  protected ParamDef realParamDefRef;

  public ExcludeRSymbolsFilter(ParamDef realParamDefRef, @Nullable @InspectionMessage String inspectionMessage) {
    // A null message falls back to the generic forbidden-symbol warning from the bundle.
    this.inspectionMessage = inspectionMessage != null ? inspectionMessage : RBundle.message("inspection.paramdef.warning.forbidden.symbol.usage");
    this.realParamDefRef = realParamDefRef;
  }

  public ExcludeRSymbolsFilter(ParamDef realParamDefRef) {
    this(realParamDefRef, null);
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer, @NotNull Predicate<String> lookupStringFilter) {
    if (rSymbol(context)) return;

    // The caller's filter is combined with a colon check. A variant such as ":index" is dropped
    // even if the caller's filter would pass it, while "index" still reaches the consumer if the
    // caller's filter accepts it.
    realParamDefRef.processAllVariants(context, elementsConsumer, lookupString -> !StringUtil.startsWithChar(lookupString, ':') && lookupStringFilter.test(lookupString));
  }

  @Override
  public @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    return !rSymbol(context) ? realParamDefRef.resolveReference(context) : null;
  }

  @Override
  public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    return rSymbol(context) ? InspectionResult.createWarningResult(context.getArgumentElement(), inspectionMessage)
                     : realParamDefRef.inspectReference(context);
  }

  protected static boolean rSymbol(RubyCallArgumentContext context) {
    return context.getArgumentElement() instanceof RSymbol;
  }
}

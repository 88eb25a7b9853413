/*
 * Supplies code insight for a call argument that names a gem. Resolution and completion both go to
 * a GemReference built from the call and the argument element, while the inspection hook is
 * switched off for every context.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;

public class GemRefParam extends ParamDefBase {
  @Override
  public @Nullable PsiElement resolveReference(final @NotNull RubyCallArgumentContext context) {
    // A new GemReference is built on each call, so resolution holds no state between requests.
    return new GemReference(context.getCall(), context.getArgumentElement()).resolve();
  }

  @Override
  public void processAllVariants(final @NotNull RubyCallArgumentContext context,
                                 final @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 final @NotNull Predicate<String> lookupStringFilter) {
    // The lookup filter is handed through to GemReference, so candidates are filtered there rather
    // than here.
    new GemReference(context.getCall(), context.getArgumentElement()).processCompletions(elementsConsumer, lookupStringFilter);
  }

  @Override
  protected boolean inspectionEnabledFor(RubyCallArgumentContext context) {
    // Returning false means this definition never inspects the argument.
    return false;
  }
}

/*
 * Extends action references to classes that override the given container. Resolution and
 * completion first run the ActionMethodRefParam logic on the container itself, then on each
 * element returned by RubyOverrideImplementUtil.getOverridingElements. No class dependency is set.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.util.Consumer;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class ActionWithChildrenRefParam extends ActionMethodRefParam {
  public ActionWithChildrenRefParam() {
    super(null);
  }

  @Nullable
  @Override
  protected Symbol resolveReferenceInContainer(@NotNull String name, @Nullable RContainer container) {
    Symbol ref = super.resolveReferenceInContainer(name, container);
    if (ref != null) return ref;
    // Overriding classes are tried in the order returned, and the first symbol found is returned.
    for (RContainer clazz : RubyOverrideImplementUtil.getOverridingElements(container)) {
      ref = super.resolveReferenceInContainer(name, clazz);
      if (ref != null) {
        return ref;
      }
    }
    return null;
  }

  @Override
  protected boolean processVariantsFromClass(RubyCallArgumentContext context, RContainer container, @NotNull Consumer<? super LookupElement> elementConsumer, @NotNull Predicate<String> lookupStringFilter) {
    if (!super.processVariantsFromClass(context, container, elementConsumer, lookupStringFilter)) return false;

    for (RContainer clazz : RubyOverrideImplementUtil.getOverridingElements(container)) {
      // The results of the subclass passes are ignored, so a false from one subclass neither stops
      // the others nor changes the returned true.
      super.processVariantsFromClass(context, clazz, elementConsumer, lookupStringFilter);
    }
    return true;
  }
}

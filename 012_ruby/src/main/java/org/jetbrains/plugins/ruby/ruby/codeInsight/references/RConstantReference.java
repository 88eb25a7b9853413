/*
 * Handles references to Ruby constants for completion. The registry flag
 * `ruby.completion.classes.constants.modules.v2` (default true) switches on a qualified-name
 * completion path that lists modules, classes and constants. While the flag is on, `createFilter`
 * drops those kinds from the symbol-based path inherited from the parent, so nothing is listed
 * twice. The inherited path runs whatever the flag says. Neither path offers variants for a
 * constant in parameter position.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ProcessingContext;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyCompletableQualifiedNameWrapper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class RConstantReference extends RNamedReference {

  public RConstantReference(@NotNull RConstant constant, @NotNull RPsiElement realContext) {
    super(constant, realContext);
  }

  @Override
  public void addCompletions(@NotNull CompletionParameters parameters,
                             @NotNull ProcessingContext context,
                             @NotNull CompletionResultSet result) {
    // This must use the same key and default as `createFilter`. If the two checks disagree, class,
    // module and constant variants are either duplicated or lost.
    if (Registry.is("ruby.completion.classes.constants.modules.v2", true)) {
      addCompletionsImplV2(parameters, context, result);
    }
    addCompletionsImpl(parameters, context, result);
  }

  @Override
  protected @NotNull Predicate<Symbol> createFilter() {
    if (Registry.is("ruby.completion.classes.constants.modules.v2", true)) {
      // The inverted type set accepts every symbol except modules, classes and constants, and it
      // is combined with the parent's filter.
      return Symbol.Filter.byTypes(Types.MODULE_OR_CLASS_OR_CONSTANT.invert()).and(super.createFilter());
    }
    return super.createFilter();
  }

  @Override
  protected boolean isConstantReference() {
    // Returns false when `RCallNavigator.getByCommand` finds a call for this element, so a
    // constant used as a call command is not treated as a constant reference.
    return RCallNavigator.getByCommand(getElement()) == null;
  }

  private void addCompletionsImpl(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
    // The cast is unchecked here, unlike the pattern test in the V2 path.
    RConstantImpl constant = (RConstantImpl)myElement;
    if (constant.isInParameterPosition()) {
      return;
    }
    super.addCompletions(parameters, context, result);
  }

  private void addCompletionsImplV2(@NotNull CompletionParameters parameters,
                                    @NotNull ProcessingContext context,
                                    @NotNull CompletionResultSet result) {
    // There are three exits with no variants: an element that is not `RConstantImpl`, a parameter
    // position, or a call command.
    if (!(myElement instanceof RConstantImpl element)) return;
    if (element.isInParameterPosition()) return;
    if (!isConstantReference()) return;

    Project project = getProject();
    SearchScope resolveScope = element.getResolveScope();
    // The wrapper is built from the element's own resolve scope, and the element is passed as both
    // of the last two arguments.
    RubyCompletableQualifiedNameWrapper wrapper = ReferenceCompletionUtil.getContextCompletionWrapper(project, resolveScope, element, element);
    wrapper.addCompletionVariants(parameters, context, result);
  }
}

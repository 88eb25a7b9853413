/*
 * Resolves, checks and completes a call argument naming a model association as a string or symbol.
 * The models searched come from the dependency given to the constructor or, without one, from the
 * model symbol RailsTypeProvider finds for the enclosing call. multiResolve asks each of those
 * symbols for an association with the argument's name and wraps each hit in a fake element;
 * inspection and single resolution build on that list, while completion lists every association
 * name of each symbol.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsTypeProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

final class RailsModelAssociationRefParam extends ParamDef {

  @Nullable
  private final ParamDependency<? extends List<? extends Symbol>> myDependency;

  RailsModelAssociationRefParam() {
    this.myDependency = null;
  }

  RailsModelAssociationRefParam(@NotNull ParamDependency<? extends List<? extends Symbol>> dependency) {
    this.myDependency = dependency;
  }

  @NotNull
  @Override
  public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    final RPsiElement element = context.getArgumentElement();
    // Only an unresolved plain string or symbol literal gets a warning; other unresolved
    // expressions are reported as probably acceptable.
    if (multiResolve(context).isEmpty()) {
      if (RubyPsiUtil.isSimpleStringOrSymbol(element)) {
        return InspectionResult.createWarningResult(element, RBundle.message("inspection.paramdef.rails.model.association.ref.warning",
                                                                             ParamDef.getTextPresentationForPsiElement(element)));
      }
      return InspectionResult.createProbablyAcceptibleResult(element);
    }
    return InspectionResult.createOkResult(element);
  }

  @Override
  @NotNull
  public List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    final RPsiElement element = context.getArgumentElement();
    final String name = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
    // A null or empty argument value resolves to nothing.
    if (StringUtil.isEmpty(name)) return Collections.emptyList();

    // Symbols without the association are dropped, so the list holds one element per context
    // symbol that defines it.
    return ContainerUtil.mapNotNull(getContextSymbols(context), symbol -> {
      final RCall association = AssociationsUtil.findAssociation(symbol, name, element);
      return association != null ? new MyPsiElement(association, name) : null;
    });
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> consumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    for (Symbol contextSymbol : getContextSymbols(context)) {
      // The callback always returns true, so the loop stops early only when processAssociations
      // itself reports false.
      boolean shouldContinue = AssociationsUtil.processAssociations(contextSymbol, context.getArgumentElement(), call -> {
        final String name = AssociationCallType.getName(call);
        // Associations without a name are skipped.
        if (StringUtil.isNotEmpty(name) && lookupStringFilter.test(name)) {
          consumer.consume(ParamDefBase.createLookupItem(context, name, LookupItemType.Symbol, RailsIcons.RAILS_MODEL_ASSOCIATION_ICON));
        }
        return true;
      });
      if (!shouldContinue) return;
    }
  }

  @Nullable
  @Override
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // Null unless exactly one context symbol has the association.
    return ContainerUtil.getOnlyItem(multiResolve(context));
  }

  @NotNull
  private List<? extends Symbol> getContextSymbols(@NotNull RubyCallArgumentContext context) {
    if (myDependency != null) {
      // A null dependency value is treated as an empty list.
      return ContainerUtil.notNullize(myDependency.getValue(context));
    }

    // Empty when no model symbol is found for the call, otherwise that one symbol.
    return ContainerUtil.createMaybeSingletonList(RailsTypeProvider.getModelContextSymbol(context.getCall()));
  }

  /**
   * Stands for the association named by the argument, attached to the association's defining call.
   */
  private static final class MyPsiElement extends ArgumentFakePsiElement {
    private MyPsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }

    @NotNull
    public Icon getIcon() {
      return AllIcons.Nodes.Method;
    }

    @Nullable
    @Override
    public PsiElement getNameIdentifier() {
      // Points at the association's name element inside the defining call rather than at the whole
      // call.
      return AssociationsUtil.getAssociationNameElement(getCall());
    }

    @NotNull
    @Override
    public String getTypeName() {
      return RBundle.message("rails.activeRecord.presentation.association.type");
    }
  }
}

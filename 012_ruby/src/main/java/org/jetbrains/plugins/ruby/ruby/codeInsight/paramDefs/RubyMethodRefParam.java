/*
 * Describes a parameter whose argument is a string or symbol naming a method, checked against a
 * context symbol taken from the call's receiver type. Resolution, completion, the missing-method
 * warning and the visibility check each first evaluate the context dependency; they then look up
 * or list `METHODS_LIKE` members of that symbol. `resolveMethodReferenceToSymbol` is shared by
 * `multiResolve` and `inspectVisibility`, and `inspectReference` warns only when `multiResolve`
 * finds nothing. Outside code creates instances through `Mutable`, whose defaults are the receiver
 * context, `PRIVATE` minimum visibility and no fixes.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.VisibilityInspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.inspections.resolve.CreateRubyMethodFix;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyMethodRefParam extends ParamDef {

  /**
   * Context is the birth-type symbol of the receiver's type at the call.
   */
  private static final ParamDependency<Symbol> DEFAULT_CONTEXT_DEPENDENCY =
    context -> RTypeUtilCore.getBirthTypeSymbol(RTypeUtil.getTypeForReceiver(context.getCall()));

  /**
   * When the receiver resolves to a singleton class (a class-level call), the origin symbol is
   * used instead, so lookups run against the instance side; otherwise this matches the default.
   */
  private static final ParamDependency<Symbol> INSTANCE_CONTEXT_DEPENDENCY = context -> {
    Symbol contextSymbol = DEFAULT_CONTEXT_DEPENDENCY.getValue(context);
    return contextSymbol instanceof SingletonClassSymbol ? ((SingletonClassSymbol)contextSymbol).getOriginSymbol() : contextSymbol;
  };

  @NotNull
  private final ParamDependency<? extends Symbol> myContextDependency;
  @NotNull
  private final Visibility myMinAllowedVisibility;
  @NotNull
  private final List<Function<PsiElement, LocalQuickFix>> myVisibilityFixGenerators;

  private RubyMethodRefParam(@NotNull ParamDependency<? extends Symbol> contextDependency,
                             @NotNull Visibility minAllowedVisibility,
                             @NotNull List<Function<PsiElement, LocalQuickFix>> visibilityFixGenerators) {
    myContextDependency = contextDependency;
    myMinAllowedVisibility = minAllowedVisibility;
    myVisibilityFixGenerators = visibilityFixGenerators;
  }

  @Override
  @NotNull
  public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    RPsiElement argument = context.getArgumentElement();
    // With no resolve result, a warning is issued only if the name is an identifier and a context
    // symbol exists; any other case yields a "probably acceptable" result rather than an error.
    if (multiResolve(context).isEmpty()) {
      String name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
      Symbol contextSymbol = myContextDependency.getValue(context);
      if (TextUtil.isAnyID(name) && contextSymbol != null) {
        LocalQuickFix quickFix = getMethodMissingQuickFix(name, contextSymbol);
        // The fix list is empty when `getMethodMissingQuickFix` finds no containing class or
        // module.
        LocalQuickFix[] fixes = quickFix != null ? new LocalQuickFix[]{quickFix} : LocalQuickFix.EMPTY_ARRAY;
        RType type = RTypeFactory.createTypeBySymbol(contextSymbol);
        // The message names the context type, falling back to the "unknown" label when the type
        // has no presentable name.
        String message = RBundle.message(
          "inspection.paramdef.method.ref.warning",
          ObjectUtils.coalesce(type.getPresentableName(), RBundle.message("ruby.presentation.unknown"))
        );
        return InspectionResult.createWarningResultWithFixes(argument, message, fixes);
      }
      else {
        return InspectionResult.createProbablyAcceptibleResult(argument);
      }
    }
    else {
      return InspectionResult.createOkResult(argument);
    }
  }

  @Override
  @NotNull
  public List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    PsiElement argument = context.getArgumentElement();
    Symbol method = resolveMethodReferenceToSymbol(context);
    return method != null ? new ArrayList<>(method.getAllDeclarations(argument)) : Collections.emptyList();
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> consumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    Symbol contextSymbol = myContextDependency.getValue(context);
    if (contextSymbol == null) {
      return;
    }
    // Only method-like symbols whose visibility meets the minimum are offered as completion
    // variants.
    Predicate<Symbol> filter = Symbol.Filter.byTypes(Types.METHODS_LIKE).and(getVisibilityPredicate());
    RPsiElement argument = context.getArgumentElement();
    SymbolUtil.processMembers(
      contextSymbol, filter, argument, item -> {
        String name = item.getName();

        // Both branches return true, so member processing never stops early; members with empty
        // names or names rejected by the filter are just skipped.
        if (!StringUtil.isEmpty(name) && lookupStringFilter.test(name)) {
          consumer.consume(ParamDefImplUtil.createSimpleLookupItem(name, LookupItemType.Symbol, argument, AllIcons.Nodes.Method));
          return true;
        }
        return true;
      }
    );
  }

  @Override
  @NotNull
  public VisibilityInspectionResult inspectVisibility(@NotNull RubyCallArgumentContext context) {
    RPsiElement argument = context.getArgumentElement();
    Symbol symbol = resolveMethodReferenceToSymbol(context);
    // An unresolved reference, or one that resolves to a symbol other than `RMethodSymbol`, has no
    // visibility to check and is reported as OK.
    RMethodSymbol resolvedSymbol = ObjectUtils.tryCast(symbol, RMethodSymbol.class);
    if (resolvedSymbol == null) {
      return VisibilityInspectionResult.createOk(argument);
    }
    Visibility actualVisibility = resolvedSymbol.getVisibility();
    // Fix generators run on every check that reaches here, even when the visibility turns out to
    // be accepted and the fixes go unused.
    LocalQuickFix[] fixes = ContainerUtil.map(myVisibilityFixGenerators, generator -> generator.apply(argument)).toArray(LocalQuickFix.EMPTY_ARRAY);
    return myMinAllowedVisibility.accepts(actualVisibility)
           ? VisibilityInspectionResult.createOk(argument)
           : VisibilityInspectionResult.createProblem(argument, myMinAllowedVisibility, actualVisibility, fixes);
  }

  @Nullable
  private LocalQuickFix getMethodMissingQuickFix(@NotNull String name, @NotNull Symbol contextSymbol) {
    // The created method is placed in the class or module that contains the context symbol's PSI;
    // without one, no fix is offered.
    RContainer container = ObjectUtils.doIfNotNull(
      contextSymbol.getPsiElement(),
      RubyPsiUtilCore::getContainingRClassOrModule
    );
    if (container == null) {
      return null;
    }
    // A singleton-class context gets a class method, while any other context gets an instance
    // method.
    ContextImpl context = contextSymbol instanceof SingletonClassSymbol ? ContextImpl.CLASS : ContextImpl.INSTANCE;
    // The new method receives the minimum allowed visibility, falling back to `PRIVATE`, so it
    // passes the visibility check.
    Visibility visibility = ObjectUtils.coalesce(myMinAllowedVisibility, Visibility.PRIVATE);
    Project project = contextSymbol.getProject();
    return new CreateRubyMethodFix(project, null, container, name, context, visibility);
  }


  @NotNull
  private Predicate<? super Symbol> getVisibilityPredicate() {
    // Symbols that are not `RMethodSymbol` pass unconditionally; methods pass only if
    // `myMinAllowedVisibility` accepts their visibility.
    return (Predicate<Symbol>)symbol ->
      !(symbol instanceof RMethodSymbol) || myMinAllowedVisibility.accepts(((RMethodSymbol)symbol).getVisibility());
  }

  @Nullable
  private Symbol resolveMethodReferenceToSymbol(@NotNull RubyCallArgumentContext context) {
    Symbol contextSymbol = myContextDependency.getValue(context);
    if (contextSymbol == null) {
      return null;
    }
    PsiElement argument = context.getArgumentElement();
    // The argument's string or symbol value becomes the method name; a name that cannot be
    // evaluated is passed on through `FQN.ofNullable`.
    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
    return SymbolUtil.lookupMethod(contextSymbol, FQN.ofNullable(name), Types.METHODS_LIKE, argument);
  }

  @NotNull
  public static Mutable mutable() {
    return new Mutable();
  }

  /**
   * Each setter mutates this builder and returns it; `toExpr` builds a new `RubyMethodRefParam`
   * from the settings current at that call.
   */
  public static final class Mutable implements ParamDefExpressionConvertable {

    @NotNull
    private ParamDependency<? extends Symbol> myContextDependency = DEFAULT_CONTEXT_DEPENDENCY;
    @NotNull
    private Visibility myMinAllowedVisibility = Visibility.PRIVATE;
    @NotNull
    private List<Function<PsiElement, LocalQuickFix>> myVisibilityFixGenerators = Collections.emptyList();

    private Mutable() {

    }

    @NotNull
    @Override
    public ParamDefExpression toExpr() {
      return new RubyMethodRefParam(myContextDependency, myMinAllowedVisibility, myVisibilityFixGenerators).toExpr();
    }

    @NotNull
    public Mutable withInstanceContext() {
      // Switches lookups from the receiver's own symbol to the instance-side symbol, for example
      // resolving against a class's instance methods when the receiver is the class itself.
      myContextDependency = INSTANCE_CONTEXT_DEPENDENCY;
      return this;
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public Mutable withVisibility(@NotNull Visibility minAllowedVisibility, Function<PsiElement, LocalQuickFix> @NotNull ... fixes) {
      myMinAllowedVisibility = minAllowedVisibility;
      // Null generators are dropped, and the result replaces any fixes set by an earlier call.
      myVisibilityFixGenerators = ContainerUtil.filter(fixes, Objects::nonNull);
      return this;
    }
  }
}

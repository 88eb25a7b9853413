/*
 * Shared base for parameters whose string or symbol argument names a constant of one fixed symbol
 * type chosen by the subclass. multiResolve first looks the name up nested inside the argument's
 * enclosing scope and then at top level. inspectReference and resolveReference both derive from
 * its result. Completion lists members of that type visible from the enclosing scope. Subclasses
 * supply only the completion icon and the warning message.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public abstract class RubyContainerRefParam extends ParamDef {
  /**
   * Symbol type used both for the FQN lookups and for filtering completion members; fixed at
   * construction.
   */
  private final Type myType;

  public RubyContainerRefParam(@NotNull Type type) {
    myType = type;
  }

  @Override
  public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    RPsiElement element = context.getArgumentElement();

    // An empty resolve on a plain literal becomes a warning with the subclass's message; other
    // expressions are probably acceptable, and any found declaration makes the result OK.
    if (multiResolve(context).isEmpty()) {
      if (RubyPsiUtil.isSimpleStringOrSymbol(element)) {
        return InspectionResult.createWarningResult(element, getInspectionMessage());
      }
      else {
        return InspectionResult.createProbablyAcceptibleResult(element);
      }
    }
    else {
      return InspectionResult.createOkResult(element);
    }
  }

  @Override
  public @NotNull List<? extends PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    PsiElement element = context.getArgumentElement();
    String literalText = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
    Symbol contextSymbol = SymbolUtil.getScopeContextWithCaching(element);

    FQN fqn = FQN.ofNullable(literalText);
    // Example: literal Bar inside scope Foo gives the nested name Foo plus Bar first and plain Bar
    // second; with a null literal or no scope both FQNs are the same, so only one lookup runs.
    FQN fqnNesting = literalText != null && contextSymbol != null ? FQN.Builder.concat(contextSymbol.getFQNWithNesting(), literalText) : fqn;
    // The literal is first tried as nested in the current scope, so the nested one wins over a top-level match.
    Symbol constantSymbol = SymbolUtil.findConstantByFQN(context.getProject(), myType, fqnNesting, element);
    // fall back to the top-level name
    if (constantSymbol == null && !fqnNesting.equals(fqn)) {
      // Reached only when the nested name differed from the plain one and missed, so the same
      // lookup is never repeated.
      constantSymbol = SymbolUtil.findConstantByFQN(context.getProject(), myType, fqn, element);
    }
    if (constantSymbol == null) {
      return Collections.emptyList();
    }
    return new ArrayList<>(constantSymbol.getAllDeclarations(element));
  }

  @Override
  public @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // Yields null when the name is unresolved or has more than one declaration.
    return ContainerUtil.getOnlyItem(multiResolve(context));
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> consumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    RPsiElement element = context.getArgumentElement();
    Symbol contextSymbol = SymbolUtil.getScopeContextWithCaching(element);
    // Without an enclosing scope there are no members to walk, so no variants are offered.
    if (contextSymbol == null) {
      return;
    }
    Predicate<Symbol> filter = Symbol.Filter.byType(myType);
    SymbolUtil.processMembers(contextSymbol, filter, element, (symbol) -> {
      String name = symbol.getName();
      if (!StringUtil.isEmpty(name) && lookupStringFilter.test(name)) {
        // The icon comes from the subclass, so each container kind shows its own node icon in the
        // lookup list.
        consumer.consume(ParamDefImplUtil.createSimpleLookupItem(name, LookupItemType.Symbol, element, getIcon()));
      }
      return true;
    });
  }

  /**
   * Icon for the completion items that processAllVariants creates.
   */
  protected abstract @NotNull Icon getIcon();

  /**
   * Warning text that inspectReference uses when a plain literal cannot be resolved.
   */
  protected abstract @InspectionMessage @NotNull String getInspectionMessage();
}

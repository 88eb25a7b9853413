/*
 * Treats a string or symbol argument as the name of a constant and resolves it by looking that
 * name up from the scope symbol enclosing the argument. multiResolve is the core: inspectReference
 * warns when it finds nothing for a plain literal, and resolveReference narrows its result to a
 * single declaration. Completion walks the constants visible as members of the same scope symbol.
 * It offers each non-empty name that passes the caller's filter.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public class RubyConstantRefParam extends ParamDef {
  static final ParamDef INSTANCE = new RubyConstantRefParam();

  private RubyConstantRefParam() {
  }

  @Override
  public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    RPsiElement element = context.getArgumentElement();

    // Only simple string or symbol literals are warned about; for any other unresolved expression
    // the result is marked probably acceptable, and any found declaration makes it OK.
    if (multiResolve(context).isEmpty()) {
      if (RubyPsiUtil.isSimpleStringOrSymbol(element)) {
        return InspectionResult.createWarningResult(element, RBundle.message("inspection.paramdef.constant.ref.warning"));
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
    RPsiElement element = context.getArgumentElement();
    final String literalText = RubyInterpretUtil.evaluateStringOrSymbolElement(element);

    // The enclosing scope symbol is the starting point of the lookup; when there is none,
    // resolution returns an empty list and the argument counts as unresolved.
    Symbol contextSymbol = SymbolUtil.getScopeContextWithCaching(element);
    if (contextSymbol == null) {
      return Collections.emptyList();
    }
    // The type set holds only CONSTANT, so the lookup is limited to that symbol type, unlike the
    // container parameters, which search the type given by their subclass.
    Symbol symbol = SymbolUtil.lookupConstant(contextSymbol, element, FQN.ofNullable(literalText),
                                              new TypeSet(Type.CONSTANT) ,element);
    if (symbol == null) {
      return Collections.emptyList();
    }
    // Every declaration of the symbol goes into a new list, so one constant assigned in several
    // places gives several targets and resolveReference then returns null.
    return new ArrayList<>(symbol.getAllDeclarations(element));
  }

  @Override
  public @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    return ContainerUtil.getOnlyItem(multiResolve(context));
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> consumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    RPsiElement element = context.getArgumentElement();
    Symbol contextSymbol = SymbolUtil.getScopeContextWithCaching(element);
    // No enclosing scope means completion offers nothing.
    if (contextSymbol == null) {
      return;
    }
    Predicate<Symbol> filter = Symbol.Filter.byType(Type.CONSTANT);
    // Returning true from the processor keeps the member walk going, so every matching constant is
    // offered rather than only the first.
    SymbolUtil.processMembers(contextSymbol, filter, element, (symbol) -> {
      String name = symbol.getName();
      if (!StringUtil.isEmpty(name) && lookupStringFilter.test(name)) {
        consumer.consume(ParamDefImplUtil.createSimpleLookupItem(name, LookupItemType.Symbol, element, AllIcons.Nodes.Constant));
      }
      return true;
    });
  }
}

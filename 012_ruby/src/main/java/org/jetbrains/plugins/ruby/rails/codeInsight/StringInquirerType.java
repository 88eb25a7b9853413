/*
 * Dynamic type for ActiveSupport string inquirers that answers any name ending in a question mark,
 * such as production?, with a synthetic boolean instance method. That method accepts any arguments
 * and points at the real method_missing of ActiveSupport::StringInquirer, so navigation lands
 * there. Names without the question mark resolve as ordinary members through the base type.
 * createThis keeps copies made by the base class as StringInquirerType, so the predicate handling
 * is not lost.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDynamicType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;

public class StringInquirerType extends RDynamicType {
  public StringInquirerType(@NotNull Symbol symbol) {
    super(symbol);
  }

  @Override
  public Symbol getMemberForName(@NotNull String name, @NotNull Predicate<? super Symbol> filter, PsiElement context) {
    if (!name.endsWith("?")) {
      return super.getMemberForName(name, filter, context);
    }

    Project project = getSymbol().getProject();
    // Without a resolvable method_missing there is no element to point at, so the predicate is not
    // offered at all.
    Symbol realMethodMissing = SymbolUtil.getMethodMissing(project,
                                                      "ActiveSupport::StringInquirer",
                                                      SymbolUtil.getContextRepresentingSymbol(getSymbol()));
    if (realMethodMissing == null) {
      return null;
    }

    Symbol symbol = new RTypedSyntheticSymbol(
      project,
      name,
      Type.INSTANCE_METHOD,
      getSymbol(),
      RTypeFactory.createBoolType(project),
      RTypedSyntheticSymbol.ANY_ARGUMENTS,
      realMethodMissing.getPsiElement()
    );

    // The caller's filter still applies to the synthetic symbol, so a filter that rejects instance
    // methods gets null.
    return filter.test(symbol) ? symbol : null;
  }

  @Override
  protected @NotNull <T extends RSymbolTypeImpl> T createThis(@Nullable T initialObject, @NotNull Symbol symbol) {
    // When the base class creates a copy without a template object, a fresh StringInquirerType is
    // supplied in its place.
    return super.createThis(initialObject != null? initialObject : (T)new StringInquirerType(symbol), symbol);
  }
}

/*
 * Offers completion items for Shoulda methods and returns null for everything else. An item is
 * produced only when the type source is a class symbol and the candidate is an instance method or
 * alias with a module. Shoulda support must also be loaded for that module. The name must start
 * with "should_" or the parent must be named "Assertions" or "Matchers". The helper then builds
 * the item from the method's original declaration, labelled with its defining symbol's full path.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Iconable;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.presentation.SymbolLookupUtil;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;

public final class ShouldaCompletionProvider extends RubyCompletionProvider {

  @Override
  @Nullable
  public LookupElement createLookupItem(@NotNull final Symbol symbol,
                                        final String methodName,
                                        final boolean bold,
                                        @Nullable final Symbol typeSourceSymbol,
                                        @Nullable final RType originalType,
                                        final boolean isRestored,
                                        final MethodInsertHandlerCreator handlerCreator,
                                        final FQN symbolFQN) {
    // A null or non-class type source rejects the symbol outright, before any module or name
    // checks.
    if (typeSourceSymbol != null && typeSourceSymbol.getType() == Type.CLASS) {

      final Type type = symbol.getType();
      final Module module = symbol.getModule();
      // A module is needed for the support check, so symbols without one are never offered.
      if (module == null) {
        return null;
      }
      if (type == Type.INSTANCE_METHOD || type == Type.ALIAS) {
        // The prefix test is case-sensitive: "should_validate" takes this path, but
        // "Should_validate" and "validate_should" fall through to the parent-name check.
        if (methodName.startsWith("should_")) {
          if (!ShouldaUtil.isShouldaSupportLoaded(module)) {
            return null;
          }

          return createLookupItemForMethod(symbol, methodName, bold, typeSourceSymbol, isRestored, handlerCreator);
        }

        final Symbol parentSymbol = symbol.getParentSymbol();
        if (parentSymbol != null) {
          final String parentSymbolName = parentSymbol.getName();
          // Only these two exact parent names qualify; for example, "MyMatchers" is not matched
          // and the method returns null.
          if (parentSymbolName != null && (parentSymbolName.equals("Assertions") || parentSymbolName.equals("Matchers"))) {
            if (!ShouldaUtil.isShouldaSupportLoaded(module)) {
              return null;
            }

            return createLookupItemForMethod(symbol, methodName, bold, typeSourceSymbol, isRestored, handlerCreator);
          }
        }
      }
    }

    return null;
  }

  @Nullable
  private static LookupElement createLookupItemForMethod(@NotNull Symbol symbol,
                                                         String methodName,
                                                         boolean bold,
                                                         @NotNull Symbol typeSourceSymbol,
                                                         boolean restored,
                                                         MethodInsertHandlerCreator handlerCreator) {
    // A symbol with no original declaration yields no item, since the icon and item both need it.
    final PsiElement lastDeclaration = SymbolLookupUtil.getSymbolOriginalElement(symbol);

    if (lastDeclaration == null) {
      return null;
    }

    final Symbol parentSymbol = symbol.getParentSymbol();
    // The parent symbol supplies the displayed path when present; otherwise the class type source
    // does, which the caller guarantees is non-null.
    final Symbol methodDefSymbol = parentSymbol != null ? parentSymbol : typeSourceSymbol;

    final String methodDefFqn = methodDefSymbol.getFQNWithNesting().getFullPath();
    // Bold items go into the BOLDED group and the rest into USEFUL_METHODS, so the bold flag
    // affects both styling and grouping.
    final RubyCompletionGrouping grouping = bold ? RubyCompletionGrouping.BOLDED : RubyCompletionGrouping.USEFUL_METHODS;
    // The icon is requested with the visibility flag, so it reflects the declaration's visibility.
    final Icon icon = lastDeclaration.getIcon(Iconable.ICON_FLAG_VISIBILITY);
    return SymbolLookupUtil.createLookupItemForMethod(methodName, lastDeclaration, bold, methodDefFqn, grouping, icon, symbol,
                                                      restored, handlerCreator);
  }
}

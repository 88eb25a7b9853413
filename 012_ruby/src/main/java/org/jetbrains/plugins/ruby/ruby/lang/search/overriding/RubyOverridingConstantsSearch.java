/*
 * Finds the constants that override a given one. For each symbol that RubyOverrideImplementUtil
 * reports as overriding the constant's owner, it looks up a constant of the same name. It keeps a
 * hit only if that constant is declared directly in that symbol, drops duplicates and returns the
 * results in lookup order.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search.overriding;

import com.intellij.psi.PsiElement;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/** The constants that override a constant: those of its name declared in the classes that inherit from its class. */
public class RubyOverridingConstantsSearch {
  public static @NotNull Query<PsiElement> search(@NotNull RConstant constant) {
    List<PsiElement> result = new ArrayList<>();
    String name = constant.getName();
    Symbol owner = SymbolUtil.getScopeContextWithCaching(constant);
    // With no name or no scope symbol there is nothing to match, so the query comes back empty.
    if (name != null && owner != null) {
      for (Symbol child : RubyOverrideImplementUtil.getOverridingSymbols(owner, constant)) {
        Symbol overriding = new RSymbolTypeImpl(child).getMemberForName(name, Symbol.Filter.byType(Type.CONSTANT), constant);
        // A lookup can also find the name inherited from an ancestor; requiring the child as
        // parent drops those hits, so only constants declared in the child itself count.
        PsiElement element = overriding != null && child.equals(overriding.getParentSymbol()) ? overriding.getPsiElement() : null;
        if (element != null && !result.contains(element)) result.add(element);
      }
    }
    return new CollectionQuery<>(result);
  }
}

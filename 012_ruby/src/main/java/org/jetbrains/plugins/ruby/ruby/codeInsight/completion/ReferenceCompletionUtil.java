package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.presentation.SymbolLookupUtil;

/** Completion items of references: the members of a type, or the symbols visible from a context. */
public class ReferenceCompletionUtil {
  /** Runs the completion of a reference at the element. */
  public static void doWithReferenceCompletion(@NotNull PsiElement element, @NotNull Runnable completion) {
    completion.run();
  }

  /** Items for the members of the type that the filter accepts (those for the prefix, when one is given). */
  public static void addLookupItemsByType(@NotNull RType type, @NotNull Predicate<Symbol> filter, @Nullable String prefix,
                                          boolean showModulesFirst, @Nullable PsiElement invocationPoint,
                                          @NotNull CompletionResultSet result) {
    java.util.function.Consumer<Symbol> addItem = symbol -> addItem(symbol, type, showModulesFirst, result);
    if (prefix != null) {
      type.processMembersForPrefix(prefix, filter, invocationPoint, addItem);
    }
    else {
      type.processMembers(filter, invocationPoint, addItem);
    }
  }

  /** Items for what a name with no receiver may stand for at the context: members of self's type and of the nesting. */
  public static void addLookupItems(@NotNull RPsiElement context, @NotNull Predicate<Symbol> filter,
                                    @NotNull Consumer<LookupElement> consumer) {
    RType selfType = RTypeUtil.getTypeForSelf(context);
    selfType.processMembers(filter, context, symbol -> addItem(symbol, selfType, false, consumer));
    SymbolUtil.processMembersInNesting(context, symbol -> {
      if (filter.test(symbol)) addItem(symbol, null, false, consumer);
      return true;
    });
  }

  /** Items for the instance and class variables of self's type at the element. */
  public static void collectFieldsCompletion(@NotNull PsiElement element, @NotNull Consumer<LookupElement> consumer) {
    if (!(element instanceof RPsiElement context)) return;
    RType selfType = RTypeUtil.getTypeForSelf(context);
    selfType.processMembers(Symbol.Filter.byTypes(Types.FIELDS), context, symbol -> addItem(symbol, selfType, false, consumer));
  }

  private static void addItem(@NotNull Symbol symbol, @Nullable RType type, boolean showModulesFirst,
                              @NotNull Consumer<LookupElement> consumer) {
    String name = symbol.getName();
    if (name == null) return;
    LookupElement item = SymbolLookupUtil.createLookupItemBySymbol(symbol, RTypeUtilCore.getBirthTypeSymbol(type), type, name,
                                                                   false, showModulesFirst, true);
    if (item != null) consumer.consume(item);
  }
}

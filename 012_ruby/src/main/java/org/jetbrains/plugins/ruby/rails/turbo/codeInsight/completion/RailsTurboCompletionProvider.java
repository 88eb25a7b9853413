/*
 * Builds completion items only for symbols whose parent's caller FQN is exactly "Turbo". Those
 * items are shown as important Rails methods with the action-method icon and carry the parent's
 * full path; every other symbol gets null from this provider.
 */
package org.jetbrains.plugins.ruby.rails.turbo.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.util.ObjectUtils;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.presentation.SymbolLookupUtil;

public final class RailsTurboCompletionProvider extends RubyCompletionProvider {
  private static final String TURBO_MODULE_NAME = "Turbo";

  @Override
  public @Nullable LookupElement createLookupItem(@NotNull Symbol symbol,
                                                  @NotNull String name,
                                                  boolean bold,
                                                  @Nullable Symbol typeSourceSymbol,
                                                  @Nullable RType originalType,
                                                  boolean isInsertHandlerCanBeApplied,
                                                  @Nullable MethodInsertHandlerCreator insertHandler,
                                                  @Nullable FQN symbolFQN) {
    // The nesting-aware FQN of the parent is used, so a symbol with no parent, or with a parent
    // that yields no FQN, ends with null here.
    final FQN parentFQN = ObjectUtils.doIfNotNull(symbol.getParentSymbol(), s -> s.getFQNWithNesting());
    if (parentFQN == null) {
      return null;
    }
    // Only the caller part of the parent FQN is compared, and only against the whole string, so a
    // longer path such as one that merely begins with Turbo does not match at this step.
    if (parentFQN.getCallerFQN().getFullPath().equals(TURBO_MODULE_NAME)) {
      return SymbolLookupUtil.createLookupItemForMethod(
        name, SymbolLookupUtil.getSymbolOriginalElement(symbol), true, parentFQN.getFullPath(),
        RubyCompletionGrouping.RAILS_IMPORTANT_METHOD, RubyIcons.Rails.ActionMethod,
        symbol, isInsertHandlerCanBeApplied, insertHandler
      );
    }
    // Symbols outside Turbo get no item from this provider.
    return null;
  }
}

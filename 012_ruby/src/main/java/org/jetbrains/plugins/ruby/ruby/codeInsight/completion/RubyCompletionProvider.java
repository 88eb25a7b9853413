package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;

import java.util.function.Predicate;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

/**
 * Makes the completion items of symbols a plugin knows better; and the rules of where keywords may be completed.
 */
public abstract class RubyCompletionProvider {
  /**
   * Plugins register their providers under this name.
   */
  public static final ExtensionPointName<RubyCompletionProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyCompletionProvider");

  /** The item of the symbol, or null to leave it to the next provider. */
  public abstract @Nullable LookupElement createLookupItem(@NotNull Symbol symbol,
                                                           @NotNull String name,
                                                           boolean bold,
                                                           @Nullable Symbol birthTypeSymbol,
                                                           @Nullable RType originalType,
                                                           boolean isInsertHandlerCanBeApplied,
                                                           @Nullable MethodInsertHandlerCreator insertHandler,
                                                           @Nullable FQN symbolFQN);

  /** The symbols completion offers at the context: the kinds a name with no receiver may stand for. */
  public static @NotNull Predicate<Symbol> createCompletionFilter(@Nullable RPsiElement context) {
    // The filter is the same for every context.
    return Symbol.Filter.byTypes(SymbolUtil.getNonQualifiedReferenceTypes());
  }

  /** Reserved words stand by themselves: not as the name after a receiver ({@code a.en}, {@code A::En}). */
  public static boolean areReswordsAvailable(@Nullable RPsiElement context) {
    // With no context, reserved words are allowed.
    if (context == null) return true;
    PsiElement parent = context.getParent();
    // Only the name after a receiver is excluded. A name such as "::En" has no receiver, so
    // reserved words are still offered there.
    return !(parent instanceof RReference reference && reference.getReceiver() != null && reference.getValue() == context);
  }

  /** {@code do} may be typed where reserved words may. */
  public static boolean isDoKeywordAllowed(@Nullable RPsiElement context) {
    // Follows the same rule as the other reserved words.
    return areReswordsAvailable(context);
  }
}

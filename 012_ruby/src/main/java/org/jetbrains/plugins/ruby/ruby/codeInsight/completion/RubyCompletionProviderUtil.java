package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import java.util.function.Predicate;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Helpers of the Ruby completion providers.
 */
public final class RubyCompletionProviderUtil {
  private RubyCompletionProviderUtil() {
  }

  /** Whether an item with this lookup string can be added: the completion goes on and the prefix matches it. */
  public static boolean lookupStringShouldBeProcessed(String lookupString, CompletionResultSet result) {
    // The stop check comes first, so nothing is matched once the result set has stopped.
    return !result.isStopped() && result.getPrefixMatcher().prefixMatches(lookupString);
  }

  /** Accepts the symbols whose names can be added as items (see {@link #lookupStringShouldBeProcessed}). */
  public static Predicate<Symbol> symbolNamePrefixFilter(CompletionResultSet result) {
    // Symbols with no name are rejected before any prefix matching.
    return symbol -> symbol.getName() != null && lookupStringShouldBeProcessed(symbol.getName(), result);
  }

  /** Accepts the lookup strings that can be added as items (see {@link #lookupStringShouldBeProcessed}). */
  public static Predicate<String> lookupStringPrefixFilter(CompletionResultSet result) {
    return lookupString -> lookupStringShouldBeProcessed(lookupString, result);
  }

  /** Adds the keywords of the token types, each written as its type is named, in bold. */
  public static void addKeywords(CompletionParameters parameters, CompletionResultSet result, TokenSet keywords) {
    for (IElementType keyword : keywords.getTypes()) {
      // Each keyword's text is its token type's toString, so a type's name must be the keyword as
      // written.
      result.addElement(LookupElementBuilder.create(keyword.toString()).bold());
    }
  }

  /** The nearest sibling before the element that is not white space. */
  public static PsiElement getPrevNotWhitespaceSibling(PsiElement element) {
    // May return null when nothing but white space comes before the element. Comments are not
    // skipped.
    PsiElement sibling = element.getPrevSibling();
    while (sibling instanceof PsiWhiteSpace) sibling = sibling.getPrevSibling();
    return sibling;
  }
}

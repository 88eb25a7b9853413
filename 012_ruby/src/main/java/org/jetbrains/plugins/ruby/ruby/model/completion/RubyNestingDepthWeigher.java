/*
 * Completion weigher that scores qualified-name lookup elements by their negated nesting depth;
 * any other element gets null.
 */
package org.jetbrains.plugins.ruby.ruby.model.completion;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionWeigher;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RubyNestingDepthWeigher extends CompletionWeigher {

  @Override
  @Nullable
  public Integer weigh(@NotNull LookupElement element, @NotNull CompletionLocation location) {
    RubyQualifiedNameLookupElement rubyElement = element.as(RubyQualifiedNameLookupElement.class);
    if (rubyElement == null) return null;

    // Negation flips depth order, e.g. depth 1 weighs -1 while depth 3 weighs -3.
    return -rubyElement.getNestingDepth();
  }

}

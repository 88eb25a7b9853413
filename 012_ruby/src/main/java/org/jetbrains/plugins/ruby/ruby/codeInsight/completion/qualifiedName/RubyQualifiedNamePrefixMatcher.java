/*
 * Matches qualified Ruby constant names against a typed prefix such as "Foo::Ba" by splitting it
 * into a qualifier ("Foo::") and a last component ("Ba"). The qualifier is compared by plain
 * prefix matching against the relative forms of each name as seen from the container, and the last
 * component by camel-hump matching. Without fuzzy search, only names directly under the typed
 * qualifier pass; with it, deeper names pass too. matchingDegree ranks names with no "::" highest.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.FList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public final class RubyQualifiedNamePrefixMatcher extends PrefixMatcher {

  private final FQN myContainerFqn;
  private final String myQualifier;
  private final PrefixMatcher myQualifierMatcher;
  private final CamelHumpMatcher myLastComponentMatcher;
  private final boolean myIsFuzzySearch;

  public RubyQualifiedNamePrefixMatcher(@NotNull final FQN containerFqn,
                                        @NotNull final String prefix,
                                        final boolean isFuzzySearch) {
    super(prefix);
    final Pair<String, String> qualifierAndName = getQualifierAndName(prefix);
    myContainerFqn = containerFqn;
    myQualifier = qualifierAndName.first;
    myQualifierMatcher = new PlainPrefixMatcher(myQualifier, true);
    myLastComponentMatcher = new CamelHumpMatcher(qualifierAndName.second);
    myIsFuzzySearch = isFuzzySearch;
  }

  @NotNull
  @Override
  public PrefixMatcher cloneWithPrefix(@NotNull final String prefix) {
    return new RubyQualifiedNamePrefixMatcher(myContainerFqn, prefix, myIsFuzzySearch);
  }

  @Override
  public boolean prefixMatches(@NotNull final LookupElement element) {
    return prefixMatches(element.getLookupString());
  }

  @Override
  public boolean prefixMatches(@NotNull final String name) {
    if (!qualifierMatches(name)) {
      return false;
    }
    // Removes every colon before camel-hump matching, so "Foo::Bar" is matched as "FooBar".
    return myLastComponentMatcher.prefixMatches(StringUtil.strip(name, c -> c != ':'));
  }

  private boolean qualifierMatches(@NotNull final String name) {
    if (myQualifier.isEmpty() || myQualifier.equals("::")) {
      // With no real qualifier, non-fuzzy search accepts only names whose last "::" is at index 0
      // or absent: "Foo" and "::Foo" pass, "Foo::Bar" does not.
      return myIsFuzzySearch || name.lastIndexOf("::") <= 0;
    }
    for (String candidate : RubyCompletionUtil.getCandidateRelativeQualifiedNames(myContainerFqn, StringUtil.trimStart(name, "::"))) {
      // The candidate's qualifier keeps its trailing "::" so it compares like myQualifier, e.g.
      // "A::B::C" gives "A::B::"; candidates without "::" have no qualifier and are skipped.
      final String qualifier = candidate.contains("::") ? StringUtil.substringBeforeLast(candidate, "::") + "::" : null;
      if (qualifier != null && myQualifierMatcher.prefixMatches(qualifier)) {
        // The first candidate with a matching qualifier decides; non-fuzzy search rejects it if
        // the text after the typed qualifier still holds "::".
        return myIsFuzzySearch || !StringUtil.trimStart(candidate, myQualifier).contains("::");
      }
    }
    return false;
  }

  @Override
  public int matchingDegree(@NotNull final String name) {
    final String string = StringUtil.trimStart(name, "::");
    final FList<TextRange> fragments = myLastComponentMatcher.matchingFragments(string);
    final int degree = myLastComponentMatcher.matchingDegree(string, fragments);
    // Non-positive degrees and null fragments are returned unchanged.
    if (degree <= 0 || fragments == null) {
      return degree;
    }
    final int index = string.lastIndexOf("::");
    if (index < 0) {
      // Names with no "::" get a flat 100 bonus, so a degree of 5 becomes 105.
      return 100 + degree;
    }
    int newDegree = degree;
    // Otherwise each matched fragment starting after the last "::" adds one.
    for (TextRange fragment : fragments) {
      if (fragment.getStartOffset() > index) {
        newDegree++;
      }
    }
    return newDegree;
  }

  @NotNull
  private static Pair<String, String> getQualifierAndName(@NotNull final String qualifiedName) {
    // For example "A::B::C" gives ("A::B::", "C"), "::Foo" gives ("::", "Foo"), and "Foo" gives
    // ("", "Foo").
    return qualifiedName.contains("::")
           ? Pair.pair(
             StringUtil.substringBeforeLast(qualifiedName, "::") + "::",
             StringUtil.substringAfterLast(qualifiedName, "::")
           ) : Pair.pair("", qualifiedName);
  }
}

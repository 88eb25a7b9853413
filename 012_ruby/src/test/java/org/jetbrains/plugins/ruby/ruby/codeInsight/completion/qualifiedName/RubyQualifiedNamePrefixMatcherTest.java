/*
 * Checks prefix matching for qualified Ruby names. Without fuzzy search, a prefix matches only at
 * the depth it names. An unqualified prefix matches top-level names, and "Foo::B" matches direct
 * children of Foo. Fuzzy search also matches deeper names, but ranks unqualified names higher.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import static org.junit.jupiter.api.Assertions.*;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.junit.jupiter.api.Test;

class RubyQualifiedNamePrefixMatcherTest {
  @Test
  void anUnqualifiedPrefixMatchesOnlyUnqualifiedNamesUnlessTheSearchIsFuzzy() {
    RubyQualifiedNamePrefixMatcher matcher = new RubyQualifiedNamePrefixMatcher(FQN.INVALID, "Ba", false);
    assertTrue(matcher.prefixMatches("Bar"));
    // A leading :: still counts as top level, so "::Bar" matches like "Bar".
    assertTrue(matcher.prefixMatches("::Bar"));
    assertFalse(matcher.prefixMatches("Foo::Bar"));
    assertFalse(matcher.prefixMatches("Object"));
    assertTrue(new RubyQualifiedNamePrefixMatcher(FQN.INVALID, "Ba", true).prefixMatches("Foo::Bar"));
  }

  @Test
  void aQualifierMatchesItsNamesAndOnlyOneLevelBelowUnlessTheSearchIsFuzzy() {
    RubyQualifiedNamePrefixMatcher matcher = new RubyQualifiedNamePrefixMatcher(FQN.INVALID, "Foo::B", false);
    assertTrue(matcher.prefixMatches("Foo::Bar"));
    // Foo::Baz::Qux is two levels under Foo, past the one level the prefix names.
    assertFalse(matcher.prefixMatches("Foo::Baz::Qux"));
    assertFalse(matcher.prefixMatches("Other::Bar"));
    // A clone made with the same prefix keeps the same non-fuzzy matching.
    assertTrue(matcher.cloneWithPrefix("Foo::B").prefixMatches("Foo::Bar"));
    assertTrue(new RubyQualifiedNamePrefixMatcher(FQN.INVALID, "Foo::B", true).prefixMatches("Foo::Baz::Qux"));
  }

  @Test
  void unqualifiedNamesRankAboveQualifiedOnes() {
    RubyQualifiedNamePrefixMatcher matcher = new RubyQualifiedNamePrefixMatcher(FQN.INVALID, "Ba", true);
    // Both names match under fuzzy search, so the degree alone decides which one ranks first.
    assertTrue(matcher.matchingDegree("Bar") > matcher.matchingDegree("Foo::Bar"));
  }
}

/*
 * Checks that a container's implicit children are only the names nested directly inside it, not
 * names that merely end with it.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The implicit children of a container in a hierarchy of nested module names. */
class ImplicitSymbolHierarchyTest {
  @Test
  void onlyNamesNestedInTheContainerAreItsChildren() {
    // "A::B" ends in B but is nested in A, and "B" is the container itself, so of the three names
    // only "B::X" may come back as a child of B.
    ImplicitSymbolHierarchy hierarchy = ImplicitSymbolHierarchy.create(
      List.of(Pair.create(FQN.of("B"), "b"), Pair.create(FQN.of("A::B"), "a/b"), Pair.create(FQN.of("B::X"), "b/x")));

    assertEquals(List.of(FQN.of("B::X")), hierarchy.getChildren(FQN.of("B")));
  }
}

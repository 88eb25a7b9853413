/*
 * Checks how unions and intersections of simple named types are built, flattened and compared, and
 * that a delegating wrapper still reports the symbol of the type it wraps. type makes anonymous
 * types that are equal by name, so separate calls with one name stand for the same type. The
 * application is booted once before every test in the class.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.util.ThreeState;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RTypeBase;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RTypeUtilTest {
  @BeforeAll
  static void boot() {
    ApplicationImpl.boot();
  }

  private record Named(String name) {
  }

  /**
   * Each call makes a new object, but equals compares names and hashCode comes from the Named
   * record built from the name. So two calls with "A" are equal and hash alike.
   */
  private static RType type(String name) {
    Named key = new Named(name);
    return new RTypeBase() {
      @Override
      public String getName() {
        return key.name();
      }

      @Override
      public String getPresentableName() {
        return key.name();
      }

      @Override
      public boolean equals(Object o) {
        // Matches any RType whose name is equal, not only types made by this helper.
        return o instanceof RType other && key.name().equals(other.getName());
      }

      @Override
      public int hashCode() {
        return key.hashCode();
      }
    };
  }

  @Test
  void unionsFlattenAndSubtypesFollowTheRegisteredContributors() {
    RType a = type("A"), b = type("B"), c = type("C");
    // The inner union holds B, empty and A, and the outer one adds A again. The result is the flat
    // list [A, B]: the empty type is dropped, the repeated A is kept once, and the order of first
    // appearance holds.
    RType ab = RTypeUtil.union(a, RTypeUtil.union(List.of(b, REmptyType.INSTANCE, a)));
    assertEquals(List.of(a, b), ((RUnionType)ab).getTypes());
    assertEquals("A | B", ab.getPresentableName());
    // A union with the empty type gives back the other type itself.
    assertSame(a, RTypeUtil.union(a, REmptyType.INSTANCE));

    assertEquals(ThreeState.YES, RTypeUtil.isSubtype(a, ab));
    assertEquals(ThreeState.YES, RTypeUtil.isSubtype(ab, RTypeUtil.union(List.of(c, b, a))));
    // A | B is not a subtype of A. The answer is UNSURE, not NO, as it also is for the empty type
    // against A.
    assertEquals(ThreeState.UNSURE, RTypeUtil.isSubtype(ab, a));
    assertEquals(ThreeState.YES, RTypeUtil.isSubtype(RTypeUtil.intersect(a, b), a));
    assertEquals(ThreeState.UNSURE, RTypeUtil.isSubtype(REmptyType.INSTANCE, a));
    RType mixed = RTypeUtil.union(RTypeUtil.intersect(a, b), c);
    // flattenUnionType splits only the union and keeps A & B as one element; the next call splits
    // the intersection too and gives A, B, C.
    assertEquals(List.of(RTypeUtil.intersect(a, b), c), RTypeUtil.flattenUnionType(mixed));
    assertEquals(List.of(a, b, c), RTypeUtil.flattenUnionAndIntersectionType(mixed));
  }

  @Test
  void aWrappedTypeIsBornOfItsSymbol() {
    // The symbol has a null project, type and parent; only its identity is checked.
    org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol symbol =
      new org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl(null, "Foo", null, null);
    class SymbolType extends RTypeBase implements RSymbolType {
      @Override
      public String getName() {
        return "Foo";
      }

      @Override
      public String getPresentableName() {
        return "Foo";
      }

      @Override
      public RSymbolType convertToSingletonTypeIfPossible() {
        return null;
      }

      @Override
      public RSymbolType convertToNotSingletonType() {
        return this;
      }

      @Override
      public List<com.intellij.openapi.util.Pair<org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyVariance, RType>> getTypeArguments() {
        return List.of();
      }

      @Override
      public org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol getSymbol() {
        return symbol;
      }
    }
    // RDelegatedType wraps the local symbol type, whose getSymbol returns the captured symbol.
    RType wrapped = new org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType(new SymbolType());
    // The birth symbol is found through the wrapper; a plain named type has none and gives null.
    assertSame(symbol, RTypeUtilCore.getBirthTypeSymbol(wrapped));
    assertNull(RTypeUtilCore.getBirthTypeSymbol(type("A")));
    assertTrue(RTypeUtilCore.isNullOrEmpty(REmptyType.INSTANCE));
    assertTrue(RTypeUtilCore.isNotEmpty(wrapped));
  }
}

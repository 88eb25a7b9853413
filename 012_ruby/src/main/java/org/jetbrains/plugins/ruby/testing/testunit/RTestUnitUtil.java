package org.jetbrains.plugins.ruby.testing.testunit;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

/**
 * Test classes of Test::Unit and Minitest, told by their ancestors.
 */
public final class RTestUnitUtil {
  private static final FQN TEST_UNIT_TEST_CASE = FQN.of("Test::Unit::TestCase");
  private static final List<FQN> MINITEST_TEST_CASES =
    List.of(FQN.of("Minitest::Test"), FQN.of("MiniTest::Unit::TestCase"), FQN.of("Minitest::Unit::TestCase"));

  private RTestUnitUtil() {
  }

  public static boolean isUnitTestCaseDescendant(@NotNull RClass rClass) {
    return inheritsAny(rClass, List.of(TEST_UNIT_TEST_CASE));
  }

  public static boolean isMinitestCaseDescendant(@NotNull RClass rClass) {
    return inheritsAny(rClass, MINITEST_TEST_CASES);
  }

  /** A Test::Unit or Minitest test case. */
  public static boolean isUnitTestCaseLikeClass(@NotNull RClass rClass) {
    return isUnitTestCaseDescendant(rClass) || isMinitestCaseDescendant(rClass);
  }

  /** The class's name as written at its definition, e.g. "Shop::StackTest". */
  public static @NotNull String getSimpleTestClassQualifiedName(@NotNull RClass rClass) {
    return rClass.getFQN().getFullPath();
  }

  private static boolean inheritsAny(@NotNull RClass rClass, @NotNull List<FQN> ancestors) {
    final Symbol symbol = SymbolUtil.getSymbolByContainer(rClass);
    if (symbol == null) return false;
    for (FQN ancestor : ancestors) {
      if (SymbolHierarchy.isInheritor(symbol, ancestor, rClass)) return true;
    }
    return false;
  }
}

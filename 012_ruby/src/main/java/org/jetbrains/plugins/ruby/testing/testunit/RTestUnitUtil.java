package org.jetbrains.plugins.ruby.testing.testunit;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

/**
 * Test classes of Test::Unit and Minitest, told by their ancestors.
 */
public final class RTestUnitUtil {
  private static final FQN TEST_UNIT_TEST_CASE = FQN.of("Test::Unit::TestCase");
  /**
   * Both the "Minitest" and the "MiniTest" spelling are listed, so a class inheriting from any of
   * the three counts as a Minitest case.
   */
  private static final List<FQN> MINITEST_TEST_CASES =
    List.of(FQN.of("Minitest::Test"), FQN.of("MiniTest::Unit::TestCase"), FQN.of("Minitest::Unit::TestCase"));

  private RTestUnitUtil() {
  }

  public static boolean isUnitTestCaseDescendant(@NotNull RClass rClass) {
    // Only Test::Unit::TestCase is checked here; Minitest classes are checked separately.
    return inheritsAny(rClass, List.of(TEST_UNIT_TEST_CASE));
  }

  public static boolean isMinitestCaseDescendant(@NotNull RClass rClass) {
    return inheritsAny(rClass, MINITEST_TEST_CASES);
  }

  /** A Test::Unit or Minitest test case. */
  public static boolean isUnitTestCaseLikeClass(@NotNull RClass rClass) {
    return isUnitTestCaseDescendant(rClass) || isMinitestCaseDescendant(rClass);
  }

  /** True when the file defines a Test::Unit or Minitest test case class. */
  public static boolean containsTestCaseLikeClasses(@NotNull RFile file) {
    // findChildrenOfType searches at any depth, so classes nested in modules or in other classes
    // count too.
    return ContainerUtil.exists(PsiTreeUtil.findChildrenOfType(file, RClass.class), RTestUnitUtil::isUnitTestCaseLikeClass);
  }

  /** True when a top-level statement of the file is a Minitest spec group ({@code describe ... do}). */
  public static boolean containsToplevelMinitestExampleGroups(@NotNull RFile file) {
    // Only the file's own statements are looked at. A describe block nested inside a module or
    // another call is not found.
    return ContainerUtil.exists(file.getStatements(), statement -> statement instanceof RBlockCall blockCall &&
      TestUnitUtil.MINITEST_SPEC_GROUP_CALL_SHORT_NAMES.contains(blockCall.getCall().getCommand()));
  }

  /** The class's name as written at its definition, e.g. "Shop::StackTest". */
  public static @NotNull String getSimpleTestClassQualifiedName(@NotNull RClass rClass) {
    return rClass.getFQN().getFullPath();
  }

  /**
   * This is false when the class has no symbol. Otherwise it is true at the first listed ancestor
   * the class inherits from.
   */
  private static boolean inheritsAny(@NotNull RClass rClass, @NotNull List<FQN> ancestors) {
    final Symbol symbol = SymbolUtil.getSymbolByContainer(rClass);
    if (symbol == null) return false;
    for (FQN ancestor : ancestors) {
      if (SymbolHierarchy.isInheritor(symbol, ancestor, rClass)) return true;
    }
    return false;
  }
}

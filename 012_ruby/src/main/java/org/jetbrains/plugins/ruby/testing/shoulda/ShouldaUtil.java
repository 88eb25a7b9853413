/*
 * Recognizes Shoulda test code in the Ruby PSI and turns a position in a file into the test name
 * and regexp filter that a test run uses. The call-name sets, merged in the static block, drive
 * the classification of calls as examples, context groups or setup/teardown.
 * determineCurrentGroupAndExample walks up from an element through enclosing context and example
 * calls to a (group, example) pair. getShouldaTestName formats that pair with the "test: " prefix,
 * and getShouldaTestNameFilter escapes and anchors the result. findValidTestClosure goes the other
 * way: it collects example calls from a class body and matches their computed names, while support
 * detection checks that the gem or plugin is enabled and then looks for a marker module that
 * depends on the gem version.
 */
package org.jetbrains.plugins.ruby.testing.shoulda;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.BddTestsUtil;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

//todo add support for shoulda matchers
public final class ShouldaUtil {

  @NonNls public static final String SHOULDA_OLD_GEM_NAME = "thoughtbot-shoulda";
  @NonNls public static final String SHOULDA_GEM_NAME = "shoulda";

  /**
   * Both gem names count when deciding whether support is enabled, but only the current name
   * counts as a Rails plugin.
   */
  @NonNls public static final String[] SHOULDA_GEM_NAMES = new String[]{SHOULDA_GEM_NAME, SHOULDA_OLD_GEM_NAME};
  @NonNls public static final String[] SHOULDA_PLUGIN_NAMES = new String[]{SHOULDA_GEM_NAME};

  @NonNls private static final String SHOULDA_CONTEXT_CLASS = "Shoulda::Context";
  @NonNls private static final String SHOULDA_CONTEXT_CLASS_3_0 = "Shoulda::Context::Context";
  @NonNls public static final String TEST_CALLS_DEFINE_SHORT_NAME = "define_method";
  private static final String[] TEST_CALLS_SHORT_NAMES = new String[]{"should", "should_not"};
  /**
   * Holds should, should_not and define_method, so the full set differs from the short-name set
   * only by define_method.
   */
  private static final String[] TEST_CALLS_NAMES = ArrayUtil.mergeArrays(TEST_CALLS_SHORT_NAMES, TEST_CALLS_DEFINE_SHORT_NAME);
  public static final String[] GROUP_CALLS_SHORT_NAMES = new String[]{"context"};

  @NonNls private static final Set<String> TEST_CALL_SHORT_NAMES_SET = Set.of(TEST_CALLS_SHORT_NAMES);
  @NonNls private static final Set<String> TEST_CALLS_NAMES_SET = Set.of(TEST_CALLS_NAMES);
  @NonNls private static final Set<String> GROUP_CALLS_SHORT_NAMES_SET = Set.of(GROUP_CALLS_SHORT_NAMES);
  @NonNls private static final Set<String> SETUP_TEARDOWN_CALLS_SHORT_NAMES_SET = Set.of("setup", "teardown");

  /**
   * Every call name that can open a Shoulda scope (context, should, should_not, define_method);
   * filled in the static block and matched by isProbablyInCoveringTestScopeRegion.
   */
  @NonNls private static final Set<String> SHOULDA_CONTAINERS_SET = new HashSet<>();
  /**
   * Ends up holding should, should_not, define_method, setup and teardown; it is public and
   * mutable and is filled once in the static block.
   */
  public static final Set<String> TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES = new HashSet<>();
  public static final String SHOULDA_MACROS_METHOD_PREFIX = "should_";
  public static final String SHOULDA_ASSERTIONS_MODULE = "Assertions";
  public static final String SHOULDA_MATCHERS_MODULE = "Matchers";
  /**
   * Prefix of generated test names; it is also stripped from define_method example names in
   * determineCurrentGroupAndExample.
   */
  private static final String SHOULDA_TEST_NAME_PREFIX = "test: ";


  static {
    // Static initializers run top-down, so the immutable sets read here are already built by the
    // earlier field declarations.
    TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES.addAll(TEST_CALL_SHORT_NAMES_SET);
    TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES.add(TEST_CALLS_DEFINE_SHORT_NAME);
    TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES.addAll(SETUP_TEARDOWN_CALLS_SHORT_NAMES_SET);
    SHOULDA_CONTAINERS_SET.addAll(GROUP_CALLS_SHORT_NAMES_SET);
    SHOULDA_CONTAINERS_SET.addAll(TEST_CALLS_NAMES_SET);
  }

  private ShouldaUtil() {
  }

  @Nullable
  public static RBlockCall getSimpleCoveringExampleGroupScope(@NotNull final PsiElement psiElement) {
    // Searches with the group names as the target set and the example and setup/teardown names as
    // the other set; the method below swaps the two sets.
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement, GROUP_CALLS_SHORT_NAMES_SET, TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES);
  }

  @Nullable
  public static RPossibleCall getSimpleCoveringExampleOrSetupTeardownScope(@NotNull final PsiElement psiElement) {
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement, TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES, GROUP_CALLS_SHORT_NAMES_SET);
  }

  /**
   * @param psiElement psi element to check
   * @return true if {@code psiElement} probably is in region of some shoulda test, false otherwise
   */
  public static boolean isProbablyInCoveringTestScopeRegion(@NotNull final PsiElement psiElement) {
    // Matches against all Shoulda container call names at once, so it cannot tell groups from
    // examples.
    return RubyPsiInterpreter.isInCallScope(psiElement, SHOULDA_CONTAINERS_SET, null);
  }

  public static boolean isShouldaTestFile(@Nullable VirtualFile file, @Nullable Module module) {
    // The file-name check comes first, so the module and symbol lookups are skipped for files not
    // named like Test::Unit tests.
    if (!TestUnitUtil.isFileWithValidTestUnitFileName(file)) return false;
    return isShouldaSupportLoaded(module);
  }

  public static boolean isShouldaSupportLoaded(@Nullable Module module) {
    if (module == null || !isShouldaSupportEnabled(module)) return false;
    // Support counts as loaded only when the version-specific marker module resolves among the
    // project's symbols, not merely when the gem is enabled.
    return SymbolUtil.findConstantByFQN(module.getProject(), Type.MODULE, FQN.of(getMarkerClass(module)), null) != null;
  }

  /**
   * Marker modules for the 3.0 and 4.0.0rc1 thresholds checked in getMarkerClass.
   */
  @NonNls private static final String SHOULDA_CONTEXT_CLASS_OLD = "Shoulda::Context::ClassMethods";
  @NonNls private static final String SHOULDA_CONTEXT_CLASS_4_0 = "Shoulda::Context::DSL::ClassMethods";

  @NotNull
  private static String getMarkerClass(@NotNull Module module) {
    // Example: a gem version of 3.5 fails the 4.0.0rc1 check but passes the 3.0 check, giving
    // Shoulda::Context::ClassMethods; a missing gem falls through to Shoulda::ClassMethods.
    final GemInfo info = RubyProjectGemSearchService.Companion.findGem(module, SHOULDA_GEM_NAME);

    // shoulda 4.0.0rc1 and newer
    if (info != null && VersionComparatorUtil.compare(info.getVersion(), "4.0.0rc1") >= 0)
      return SHOULDA_CONTEXT_CLASS_4_0;

    // shoulda 3.0 and newer
    if (info != null && VersionComparatorUtil.compare(info.getVersion(), "3.0") >= 0)
      return SHOULDA_CONTEXT_CLASS_OLD;

    // no gem info or an older shoulda
    return "Shoulda::ClassMethods";
  }

  @NotNull
  public static String getShouldContextClass(@Nullable Module module) {
    // A null module, a missing gem or a version below 3.0 all yield Shoulda::Context.
    if (module != null) {
      final GemInfo info = RubyProjectGemSearchService.Companion.findGem(module, SHOULDA_GEM_NAME);

      // shoulda 3.0 and newer
      if (info != null && VersionComparatorUtil.compare(info.getVersion(), "3.0") >= 0)
        return SHOULDA_CONTEXT_CLASS_3_0;
    }

    return SHOULDA_CONTEXT_CLASS;
  }

  public static boolean isExampleCall(@NotNull final RPossibleCall call) {
    final String name = call.getCommand();
    // A call with a null command is never an example; the same rule holds for the two checks
    // below.
    return name != null && TEST_CALLS_NAMES_SET.contains(name);
  }

  public static boolean isExampleGroupCall(@NotNull final RPossibleCall call) {
    final String name = call.getCommand();
    return name != null && GROUP_CALLS_SHORT_NAMES_SET.contains(name);
  }

  public static boolean isContextBeforeAfterCall(@NotNull final RPossibleCall call) {
    final String name = call.getCommand();
    // Matches setup and teardown calls only.
    return name != null && SETUP_TEARDOWN_CALLS_SHORT_NAMES_SET.contains(name);
  }

  public static boolean isShouldaSupportEnabled(@NotNull Module module) {
    return GemUtil.isGemOrRailsPluginSupportEnabled(module, SHOULDA_GEM_NAMES, SHOULDA_PLUGIN_NAMES);
  }

  @Nullable
  public static String determineCurrentExampleName(@NotNull final PsiElement psiElement) {
    final Pair<String, String> groupAndExample = determineCurrentGroupAndExample(psiElement);
    // Yields null when no pair was found; otherwise the pair is formatted as "group should
    // example".
    return ObjectUtils.doIfNotNull(groupAndExample,
                                   pair -> getShouldaTestNameFromGroupAndExample(pair.getFirst(), pair.getSecond()));
  }

  @Nullable
  public static Pair<String, String> determineCurrentGroupAndExample(@NotNull final PsiElement psiElement) {
    // Requires an enclosing Ruby class, whose name is the fallback group name; an element outside
    // any class yields null before any walk.
    RContainer containerForElement = RubyPsiUtilCore.getParentContainerOrSelf(psiElement);
    final RClass classExpression = containerForElement != null ? RubyPsiUtil.getContainingUpperRClass(containerForElement) : null;
    if (classExpression == null) return null;

    // get class name, used when expression with contexts is not defined
    final String className = RTestUnitUtil.getSimpleTestClassQualifiedName(classExpression);
    // Anonymous builder so the group name can fall back to the class name when no context encloses
    // the element.
    final BddTestsUtil.GroupNameBuilder groupNameBuilder = new BddTestsUtil.GroupNameBuilder(GROUP_CALLS_SHORT_NAMES) {
      @NotNull
      @Override
      public String getFullGroupName() {
        String fullName = "";
        // Parts arrive innermost first, so the loop runs from the end to build the name outermost
        // first.
        final List<? extends RPsiElement> partsInReversedOrder = getPartsInReversedOrder();
        final int size = partsInReversedOrder.size();
        if (size == 0) {
          // Example: class UserTest with no context gives User; every occurrence of Test is
          // removed, so TestHelperTest gives Helper.
          fullName = className.replaceAll("Test", ""); //todo remove useless Test from suffix?
        }
        else {
          for (int i = size - 1; i >= 0; i--) {
            final String text = getArgText(partsInReversedOrder.get(i));
            // Example: contexts "a user" then "with email" give "a user with email"; trim drops
            // the leading space, and a part with null text adds only a space that trim removes.
            fullName = (fullName + " " + StringUtil.notNullize(text)).trim();
          }
        }
        return fullName;
      }
    };
    final BddTestsUtil.ExampleNameBuilder exampleNameBuilder = new BddTestsUtil.ExampleNameBuilder(TEST_CALLS_NAMES);

    // Both builders are filled by this single walk, so their names must be read after it returns.
    final boolean success = BddTestsUtil.gatherGroupsAndExampleNames(psiElement, groupNameBuilder, exampleNameBuilder);
    final String exampleShortName = exampleNameBuilder.getExampleShortName();
    final String groupFullName = groupNameBuilder.getFullGroupName();

    // True when the element's own text is exactly context, as for the identifier of a context
    // call.
    final boolean isGroupCall = GROUP_CALLS_SHORT_NAMES_SET.contains(psiElement.getText());

    // A result needs a successful walk plus either an example name or an element on a context
    // keyword; anything else gives null.
    if (success && (isGroupCall || exampleShortName != null)) {
      // inside define_method the example name already holds the full test name after the prefix
      final RCall defineMethodCall = PsiTreeUtil.getParentOfType(psiElement, RCall.class);
      // Only the nearest enclosing RCall is checked; when it is define_method, the group is
      // dropped and "test: " is cut from the example name, so "test: User should save" becomes
      // "User should save".
      if (defineMethodCall != null && TEST_CALLS_DEFINE_SHORT_NAME.equals(defineMethodCall.getCommand()) && exampleShortName != null) {
        return Pair.create(null, StringUtil.substringAfter(exampleShortName, SHOULDA_TEST_NAME_PREFIX));
      }
      return Pair.create(groupFullName, exampleShortName);
    }

    return null;
  }

  @Nullable
  public static String getShouldaTestNameFromGroupAndExample(@Nullable final String group, @Nullable final String example) {
    if (group == null && example == null) return null;
    final String prefix = group == null ? "" : group + " should ";
    // Example: group User and example saves give "User should saves"; a null example returns the
    // group alone, and a null group returns the example alone.
    return example == null ? group : prefix + example;
  }

  @Nullable
  public static String getShouldaTestName(@NotNull final PsiElement psiElement) {
    final Pair<String, String> groupAndExample = determineCurrentGroupAndExample(psiElement);
    return getShouldaTestName(psiElement, ObjectUtils.doIfNotNull(groupAndExample, pair -> pair.getFirst()),
                              ObjectUtils.doIfNotNull(groupAndExample, pair -> pair.getSecond()));
  }

  @Nullable
  public static String getShouldaTestName(@NotNull final PsiElement psiElement, @Nullable final String group, @Nullable final String example) {
    if (group == null && example == null) return null;
    // A group-only name such as "test: User" gets no trailing dot, so the filter built from it can
    // cover every test under that group.
    if (example == null) return SHOULDA_TEST_NAME_PREFIX + group;
    final String testName = getShouldaTestNameFromGroupAndExample(group, example);

    // a trailing dot is appended unless the test is defined via define_method
    final RCall defineMethodCall = PsiTreeUtil.getParentOfType(psiElement, RCall.class);
    // Example: group User and example saves outside define_method give "test: User should saves.
    // "; inside define_method the group is already null, so the result is "test: " plus the
    // example.
    return SHOULDA_TEST_NAME_PREFIX + testName + (defineMethodCall != null && TEST_CALLS_DEFINE_SHORT_NAME.equals(defineMethodCall.getCommand()) ? "" : ". ");
  }

  @Nullable
  public static String getShouldaTestNameFilter(@NotNull final PsiElement psiElement) {
    final Pair<String, String> groupAndExample = determineCurrentGroupAndExample(psiElement);
    if (groupAndExample == null) return null;
    final String testName = getShouldaTestName(psiElement, groupAndExample.getFirst(), groupAndExample.getSecond());
    // A group-only name is anchored at the start only, so it matches every test under that
    // context, while a full example name is anchored at both ends.
    return testName == null ? null : groupAndExample.getSecond() == null
                                     ? TestUnitUtil
                                       .wrapWithRegexpStart(RubyTextUtil.escapeRegexSpecialCharacters(testName, ' '))
                                     : TestUnitUtil
                                       .wrapWithRegexpStartEnd(RubyTextUtil.escapeRegexSpecialCharacters(testName, ' '));
  }

  @Nullable
  public static RPsiElement findValidTestClosure(@NotNull String name, @NotNull RClass rClass) {
    // Names are recomputed for each collected closure, and the first exact match wins; a null
    // computed name never matches.
    final List<RPsiElement> testClosures = collectAllShouldClosuresFrom(rClass);
    for (final RPsiElement testClosure : testClosures) {
      String realName = getShouldaTestName(testClosure);
      if (name.equals(realName)) {
        return testClosure;
      }
    }
    return null;
  }

  @NotNull
  private static List<RPsiElement> collectAllShouldClosuresFrom(@NotNull RClass rClass) {
    final List<RPsiElement> testClosureBlocks = new ArrayList<>();
    collectAllTestShouldFrom(rClass.getCompoundStatement(), testClosureBlocks);
    // When nothing is found, a shared immutable empty list is returned instead of the new list.
    return testClosureBlocks.isEmpty() ? Collections.emptyList() : testClosureBlocks;
  }

  private static void collectAllTestShouldFrom(final RCompoundStatement compoundStatement,
                                               final List<RPsiElement> exampleLikeElements) {
    // A class or context with no body adds nothing.
    if (compoundStatement == null) return;

    final List<RPsiElement> statements = compoundStatement.getStatements();
    for (final RPsiElement statement : statements) {
      // Example calls are recorded without descending into them, so calls nested inside a should
      // block are not collected; non-block calls named context are skipped.
      if (statement instanceof RPossibleCall rCall) {
        if (isExampleCall(rCall)) {
          exampleLikeElements.add(statement);
        }
        else if (rCall instanceof RBlockCall && isExampleGroupCall(rCall)) {
          // Recursing into the context body flattens nested contexts into one list in source
          // order.
          final RCompoundStatement contextStatement = ((RBlockCall)rCall).getBlock().getCompoundStatement();
          collectAllTestShouldFrom(contextStatement, exampleLikeElements);
        }
      }
    }
  }
}

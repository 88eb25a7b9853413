/*
 * Helpers for Ruby test-unit, Rails-style `test "..."` closures and Minitest specs: they recognise
 * test files by name, tell whether a PSI element lies inside test, spec group or example blocks,
 * and turn the code around an element into run configuration names and regex test filters. For
 * Minitest specs, determineMinitestSpecConfigurationNameAndFilter gathers group and example names
 * from the enclosing do-block calls and the class/module namespace. It then drops groups for old
 * Minitest gem versions and passes the rest to createTestMethodFilterForMethodName. For test
 * closures, a PsiCallable is registered on a RubyPsiInterpreter that walks the calls on the tree
 * path, and the closure's first argument is turned into a test name. The only shared state is the
 * static sets of call short names, filled once in the static initializer.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RNamespace;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RStringLiteralBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.testing.BddTestsUtil;

@SuppressWarnings("WeakerAccess")
public final class TestUnitUtil {

  private TestUnitUtil() {
  }

  /**
   * Method-name prefix for classic test methods; the match in isUnitTestMethod is case-sensitive,
   * so "testFoo" does not count.
   */
  @NonNls
  private static final String UNIT_TEST_METHOD_PREFIX = "test_";

  public static final String TEST_UNIT_TEST_CLOSURE_SHORT_NAME = "test";

  // ActiveSupport test related
  public final static String ACTIVE_SUPPORT_TEST_CLOSURE_SHORT_NAME = "test";
  public final static String ACTIVE_SUPPORT_TEST_SETUP_SHORT_NAME = "setup";
  public final static String ACTIVE_SUPPORT_TEST_TEARDOWN_SHORT_NAME = "teardown";

  /**
   * Holds only "test"; it is declared before the static block, so it is already filled when that
   * block copies it.
   */
  @NonNls
  private final static Set<String> TEST_DEF_CALL_SHORT_NAMES=
      new HashSet<>(Collections.singletonList(ACTIVE_SUPPORT_TEST_CLOSURE_SHORT_NAME));
  /**
   * Public and mutable; the static block fills it with "test", "setup" and "teardown", and
   * anything callers add changes every later lookup.
   */
  public static final Set<String> TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES= new HashSet<>();

  /**
   * Regex fragment matching the numbered names Minitest gives spec examples, such as
   * "test_0001_works", so filters need not know the example's position.
   */
  public static final String MINITEST_TEST_NAME_PREFIX="test_\\d+_";

  private static final String TEST_FOLDER = "test";
  @NonNls
  public static final Set<String> MINITEST_SPEC_GROUP_CALL_SHORT_NAMES= Set.of("describe");
  @NonNls
  public static final Set<String> MINITEST_SPEC_EXAMPLE_CALL_SHORT_NAMES=Set.of("it", "specify");
  @NonNls
  public static final Set<String> MINITEST_SPEC_SETUP_TEARDOWN_CALL_SHORT_NAMES=Set.of("before", "after");
  /**
   * Filled in the static block with "it", "specify", "before" and "after", the calls whose blocks
   * run in an example's instance context.
   */
  public static final Set<String> MINITEST_INSTANCE_CONTEXT_CALLS_SHORT_NAMES= new HashSet<>();
  /**
   * Filled in the static block with "describe", "it" and "specify", the calls that count as a spec
   * group or example region.
   */
  public static final Set<String> MINITEST_SPEC_CONTAINERS= new HashSet<>();

  public static final String TUNIT_TEST_FILE_PREFIX = "test_";
  public static final String TEST_UNIT_GEM_NAME = "test-unit";
  public static final String MINITEST_GEM_NAME = "minitest";
  /**
   * Single gem name passed to GemUtil when checking whether test-unit support is attached.
   */
  private static final String[] TEST_UNIT_GEM_NAMES = {TEST_UNIT_GEM_NAME};
  public static final String GENERATORS_R30_PREFIX = "test_unit:";
  /**
   * Added by determineCurrentTestNameByTestUnitTestClosure and stripped again by
   * unmangleTestUnitName, so both must use this exact text, trailing space included.
   */
  @NonNls
  private static final String TEST_UNIT_PREFIX = "test: ";

  static{
    // The static sets are combined here, not in their initializers, because they are built from
    // other fields and merge several of them.
    TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES.addAll(TEST_DEF_CALL_SHORT_NAMES);
    TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES.add(ACTIVE_SUPPORT_TEST_SETUP_SHORT_NAME);
    TEST_SETUP_TEARDOWN_CALLS_SHORT_NAMES.add(ACTIVE_SUPPORT_TEST_TEARDOWN_SHORT_NAME);

    MINITEST_INSTANCE_CONTEXT_CALLS_SHORT_NAMES.addAll(MINITEST_SPEC_EXAMPLE_CALL_SHORT_NAMES);
    MINITEST_INSTANCE_CONTEXT_CALLS_SHORT_NAMES.addAll(MINITEST_SPEC_SETUP_TEARDOWN_CALL_SHORT_NAMES);
    MINITEST_SPEC_CONTAINERS.addAll(MINITEST_SPEC_GROUP_CALL_SHORT_NAMES);
    MINITEST_SPEC_CONTAINERS.addAll(MINITEST_SPEC_EXAMPLE_CALL_SHORT_NAMES);
  }

  /**
   * True only when the covering code block scope of a "test" call is found for the element.
   */
  public static boolean isInActiveSupportTestClosureBlock(@NotNull PsiElement psiElement){
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement, TEST_DEF_CALL_SHORT_NAMES, null)!=null;
  }

  /**
   * Asks the interpreter whether the element lies inside the scope of a "test" call.
   */
  public static boolean isInActiveSupportTestClosureRegion(@NotNull PsiElement psiElement){
    return RubyPsiInterpreter.isInCallScope(psiElement, TEST_DEF_CALL_SHORT_NAMES, null);
  }

  public static boolean isInTestClosureRegion(@NotNull PsiElement psiElement){
    return RubyPsiInterpreter.isInCallScope(psiElement,Set.of(TEST_UNIT_TEST_CLOSURE_SHORT_NAME),null);
  }

  public static boolean isInMinitestSpecExampleOrGroupRegion(@NotNull PsiElement psiElement){
    return RubyPsiInterpreter.isInCallScope(psiElement,MINITEST_SPEC_CONTAINERS,null);
  }

  /**
   * The cheap file-name check runs first, so the project-wide symbol lookup happens only for names
   * that look like test files.
   */
  public static boolean isTestUnitFile(Project project, @Nullable VirtualFile psiFile) {
    if (!isFileWithValidTestUnitFileName(psiFile)) return false;
    return isTestUnitSupportLoaded(project);
  }

  /**
   * Support counts as loaded when the class Test::Unit::TestCase can be resolved among the
   * project's symbols.
   */
  public static boolean isTestUnitSupportLoaded(Project project) {
    return SymbolUtil.findConstantByFQN(project, Type.CLASS, FQN.of("Test::Unit::TestCase"), null) != null;
  }

  /**
   * @param module Module in whose context the Minitest version is looked up.
   * @return configuration name and test filter, or null if the context is neither in a spec group nor in an example
   * @see RubyProjectGemSearchService
   */
  @Nullable
  public static Pair<String, String> determineMinitestSpecConfigurationNameAndFilter(
          @NotNull Module module, @NotNull PsiElement context) {

    // Null means no enclosing do-block supplied a group or example name, so there is nothing to
    // run.
    final Pair<String, String> groupAndTestName = determineMinitestSpecGroupAndName(context);
    if (groupAndTestName == null)
      return null;
    String groups = groupAndTestName.first;
    final String testName = groupAndTestName.second;
    final String namespace = determineTestNamespace(context);

    // Null when the minitest gem is not found for the module; the version check below then keeps
    // the groups.
    final String minitestVersion = getMinitestVersion(module);
    // groups are ignored for Minitest versions older than 3.1.0;
    // an unknown version is treated as a recent one
    if (minitestVersion != null && VersionComparatorUtil.compare(minitestVersion, "3.1.0") < 0) {
      // With groups dropped on Minitest older than 3.1.0 (for example "3.0.2"), only the example
      // name can identify the test, so a group-only context yields null.
      groups = null;
      if (testName == null)
        return null;
    }

    // With test "works" and groups "A::B", the name is "works", then the bundle's group delimiter,
    // then "A::B"; with no test name it is just "A::B".
    final String runConfigurationName;
    if (testName != null) {
      runConfigurationName =groupAndTestName.getSecond()+
                            (groups!=null?RBundle.message("ruby.test.test.name.group.delimiter")+groups:"");
    }
    else
      runConfigurationName = groups;

    // The namespace is still passed when groups were dropped; with no groups it becomes the only
    // prefix of the filter.
    final String testMethodFilter = createTestMethodFilterForMethodName(namespace, groups, testName);

    return new Pair<>(runConfigurationName, testMethodFilter);
  }

  @Nullable
  public static String determineTestNamespace(@NotNull PsiElement context) {
    // Names are inserted at index 0 while walking outward, so the outermost namespace comes first:
    // module Foo containing class Bar gives "Foo::Bar".
    final List<String> namespaces = new ArrayList<>();

    PsiElement element = context;
    // Each pass moves to the next enclosing class or module; the loop ends when none is left or
    // one has no name node.
    while (element != null) {
      // getParentOfType is strict, so starting from a class itself finds its outer container,
      // which lets the walk climb.
      final RNamespace namespace = (RNamespace)PsiTreeUtil.getParentOfType(element, RClass.class, RModule.class);

      if (namespace instanceof RClass) {
        RClass classParent = (RClass)namespace;
        if (classParent.getClassName() != null) {
          String name = classParent.getClassName().getName();
          // A name node whose name is null adds nothing, but the walk still continues outward from
          // that class.
          if (name != null)
            namespaces.add(0, name);
          element = classParent;
          continue;
        }
      } else if (namespace instanceof RModule) {
        RModule moduleParent = (RModule)namespace;
        if (moduleParent.getModuleName() != null) {
          String name = moduleParent.getModuleName().getName();
          if (name != null)
            namespaces.add(0, name);
          element = moduleParent;
          continue;
        }
      }

      // Reached when there is no enclosing class or module, or it has no name node, which ends the
      // walk.
      element = null;
    }

    // Returns null rather than an empty string when the element sits outside any named class or
    // module.
    return namespaces.isEmpty() ? null : StringUtil.join(namespaces, "::");
  }


  @Nullable
  private static Pair<String, String> determineMinitestSpecGroupAndName(@NotNull PsiElement context) {
    // Walks outward through the enclosing do-block calls; for describe "A" do describe "B" do it
    // "works" the result is ("A::B", "works").
    final List<String> groups = new ArrayList<>();
    String testName = null;

    PsiElement current = context;
    while (current != null) {
      // Only do-block calls are visited, so a block written with braces does not add a group or
      // example name.
      final RDoBlockCall possibleCall = PsiTreeUtil.getParentOfType(current, RDoBlockCall.class);

      // Calls without arguments give no name, but the walk still continues from them.
      if (possibleCall !=null && !possibleCall.getArguments().isEmpty()) {
        final RPsiElement argument = possibleCall.getArguments().get(0);
        String blockName;

        // Only the first argument names the block; an argument of any kind not listed below yields
        // null and the block is skipped.
        if (argument instanceof RStringLiteralBase) {
          blockName = ((RStringLiteralBase) argument).getContent();
        } else if (argument instanceof RConstant) {
          blockName = argument.getName();
        } else if (argument instanceof RColonReference) {
          // A qualified constant such as Foo::Bar is rebuilt from its constant parts joined with
          // "::".
          blockName = String.join(
                  "::",
                  ContainerUtil.
                                  map(((RColonReference) argument).getConstantList(),
                                  constant-> constant.getName()
                          )
          );
        } else if (argument instanceof RSymbol) {
          blockName = ((RSymbol) argument).getValue();
        } else {
          blockName = null;
        }

        // One call can count as both kinds only if its command is in both sets; the two sets share
        // no names, so each named block is either a group or an example.
        if (blockName != null) {
          final String command = StringUtil.notNullize(possibleCall.getCommand());
          if (MINITEST_SPEC_GROUP_CALL_SHORT_NAMES.contains(command)) {
            // Prepending keeps groups ordered from outermost to innermost.
            groups.add(0, blockName);
          }
          if (MINITEST_SPEC_EXAMPLE_CALL_SHORT_NAMES.contains(command)) {
            // Each example found while walking outward replaces the stored name, so an enclosing
            // example further out wins.
            testName = blockName;
          }
        }
      }

      // The next search starts from this call, which finds its enclosing do-block call; a null
      // call ends the loop.
      current = possibleCall;
    }

    // Returns null only when neither a group nor an example was found; either part of the pair may
    // be null.
    if (groups.isEmpty() && testName == null)
      return null;

    return new Pair<>(groups.isEmpty() ? null : StringUtil.join(groups, "::"), testName);
  }

  @Nullable
  private static String getMinitestVersion(@NotNull Module module) {
    // Null when the gem is not found for the module, which the caller treats like a recent
    // version.
    final GemInfo gemInfo = RubyProjectGemSearchService.Companion.findGem(module, "minitest");
    if (gemInfo != null)
    {
      return gemInfo.getVersion();
    }
    else
      return null;
  }

  @Nullable
  public static String determineCurrentTestNameByRailsTestClosure(@NotNull PsiElement psiElement) {
    // Runs of whitespace become one underscore after the prefix: test "creates a user" gives
    // "test_creates_a_user".
    return determineCurrentTestNameByTestClosure(
            psiElement,
            name -> TUNIT_TEST_FILE_PREFIX + name.replaceAll("\\s+", "_"),
            ACTIVE_SUPPORT_TEST_CLOSURE_SHORT_NAME
    );
  }

  @Nullable
  public static String determineCurrentTestNameByTestUnitTestClosure(@NotNull PsiElement psiElement) {
    // The first argument is prefixed as is: test "creates a user" gives "test: creates a user".
    return determineCurrentTestNameByTestClosure(psiElement, name -> TEST_UNIT_PREFIX + name, TEST_UNIT_TEST_CLOSURE_SHORT_NAME);
  }

  @Nullable
  public static String unmangleTestUnitName(@Nullable String testUnitName) {
    if (testUnitName == null) return null;
    // Removes the prefix only at the start of the name; names without it are returned unchanged.
    return StringUtil.trimStart(testUnitName,TEST_UNIT_PREFIX);
  }

  @Nullable
  private static String determineCurrentTestNameByTestClosure(
          @NotNull PsiElement psiElement,
          @NotNull Function<String, String> testNameGenerator,
          @NotNull String testClosureName){
    // Use reference in order to support inner class modifications
    final Ref<String> testNameRef = new Ref<>();

    final PsiCallable testNameBuilder = new PsiCallable() {
      @Override
      public void processCall(RCallArguments arguments) {
        // The argument is evaluated by the interpreter, so only a value it can compute, such as a
        // literal string, yields a name.
        final String firstArg = arguments.evaluateArgument(0);
        if (firstArg != null) {
          // Each call with a non-null argument overwrites the stored name, so if several matching
          // calls are processed the last one wins.
          testNameRef.set(testNameGenerator.apply(firstArg));
        }
      }
    };
    // Runs the interpreter synchronously; the Ref holds its result once the call returns and stays
    // null if no matching call is found.
    processTestClosuresInPath(psiElement, testNameBuilder, testClosureName);

    return testNameRef.get();
  }

  @NotNull
  public static String getRailsTestFolderPathOrUrl(@NotNull String railsAppRootPathOrUlr) {
    return railsAppRootPathOrUlr+"/"+TEST_FOLDER;
  }

  private static void processTestClosuresInPath(
      @Nullable PsiElement psiElement,
      PsiCallable testNameBuilder,
      String... closureShortNames) {
    // A non-Ruby element is replaced by its nearest Ruby PSI ancestor; if there is none, the walk
    // is skipped and the builder is never called.
    final RPsiElement element =(psiElement instanceof RPsiElement)?(RPsiElement) psiElement:
                                                                   PsiTreeUtil.getParentOfType(psiElement, RPsiElement.class);
    if (element == null)
      return;

    // A fresh interpreter per call, so only the builder registered here reacts to the given
    // closure names.
    final RubyPsiInterpreter interpreter = new RubyPsiInterpreter(true);
    interpreter.registerCallable(testNameBuilder, closureShortNames);
    interpreter.interpretCallsTreePath(element, null);
  }

  public static boolean isTestClosureCall(@NotNull RPossibleCall call) {
    return TEST_UNIT_TEST_CLOSURE_SHORT_NAME.equals(call.getCommand());
  }

  public static boolean isMinitestExampleGroupCall(@NotNull RPossibleCall call) {
    return MINITEST_SPEC_GROUP_CALL_SHORT_NAMES.contains(StringUtil.notNullize(call.getCommand()));
  }

  public static boolean isUnitTestMethod(@NotNull RMethod rMethod) {
    return rMethod.getName().startsWith(UNIT_TEST_METHOD_PREFIX);
  }

  public static boolean isTestClosureSetupTeardownCall(@NotNull RPossibleCall call) {
    final String name = call.getCommand();
    return ACTIVE_SUPPORT_TEST_SETUP_SHORT_NAME.equals(name) ||
           ACTIVE_SUPPORT_TEST_TEARDOWN_SHORT_NAME.equals(name);
  }

  @Nullable
  public static RPsiElement findValidTestClosure(@NotNull String name, @NotNull RClass rClass) {
    // Only statements directly in the class body are considered; test calls nested inside other
    // blocks are not found.
    final List<RPsiElement> testClosures = collectAllTestClosuresFrom(rClass);

    for (RPsiElement testClosure : testClosures) {
      String testName = determineCurrentTestNameByRailsTestClosure(testClosure);

      // Names are compared in Rails form, so name must look like "test_creates_a_user"; the first
      // closure in statement order that matches is returned.
      if (name.equals(testName)) return testClosure;
    }

    return null;
  }

  @NotNull
  public static List<RPsiElement> collectAllTestClosuresFrom(@NotNull RClass rClass) {
    List<RPsiElement> testClosureBlocks = new ArrayList<>();
    collectAllTestClosuresFrom(rClass, testClosureBlocks);
    // The empty result is the immutable shared Collections.emptyList(), so callers must not add to
    // it; a non-empty result is a fresh ArrayList.
    return testClosureBlocks.size() > 0 ? testClosureBlocks : Collections.emptyList();
  }

  private static void collectAllTestClosuresFrom(RClass rClass, List<RPsiElement> exampleLikeElements) {
    final List<RPsiElement> statements = rClass.getStatements();
    for (RPsiElement statement : statements) {
      // Keeps only statements whose command is exactly "test"; setup and teardown calls are left
      // out.
      if (statement instanceof RPossibleCall && isTestClosureCall((RPossibleCall)statement))
      {
        exampleLikeElements.add(statement);
      }
    }
  }

  public static boolean isFileWithValidTestUnitFileName(@NotNull PsiFile psiFile) {
    return isFileWithValidTestUnitFileName(psiFile, null, true);
  }

  public static boolean isFileWithValidTestUnitFileName(@Nullable VirtualFile psiFile) {
    return isFileWithValidTestUnitFileName(null, psiFile, true);
  }

  public static boolean isFileWithValidMinitestFileName(@Nullable VirtualFile vf)
  {
    return isFileWithValidTestUnitFileName(vf) || BddTestsUtil.isFileWithSpecTestFileName(vf);
  }

  public static boolean isFileWithValidMinitestFileName(@NotNull PsiFile vf)
  {
    return isFileWithValidMinitestFileName(vf.getVirtualFile());
  }

  public static boolean isFileWithValidTestUnitFileName(@Nullable VirtualFile psiFile, boolean checkTestPrefixConvention) {
    return isFileWithValidTestUnitFileName(null, psiFile, checkTestPrefixConvention);
  }

  public static boolean isFileWithValidTestUnitFileName(
    @Nullable PsiFile psiFile, @Nullable VirtualFile virtualFile, boolean checkTestPrefixConvention) {
    // A given VirtualFile takes precedence; the PsiFile is used only to obtain one when none was
    // passed.
    if (psiFile != null && virtualFile == null)
      virtualFile = psiFile.getVirtualFile();

    if (virtualFile == null || virtualFile.isDirectory())
      return false;

    // The extension check is case-sensitive, so "user_test.RB" is rejected.
    if (!"rb".equals(virtualFile.getExtension()))
      return false;

    String fileNameWithoutExt = virtualFile.getNameWithoutExtension();

    // Suffix conventions are checked before anything else: "user_test.rb" and "UserTest.rb" are
    // accepted whatever the flag says.
    if (fileNameWithoutExt.endsWith("_test") || fileNameWithoutExt.endsWith("Test"))
      return true;

    if (BddTestsUtil.isFileWithSpecTestFileName(virtualFile))
      return true;

    // The "test_" prefix counts only when asked for: "test_user.rb" is accepted with the flag set
    // and rejected without it.
    return checkTestPrefixConvention && fileNameWithoutExt.startsWith(TUNIT_TEST_FILE_PREFIX);
  }

  public static boolean isTestUnitSupportEnabled(@NotNull Module module) {
    // The SDK may be null here; the two-argument overload treats that as enabled.
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    return isTestUnitSupportEnabled(module, sdk);
  }

  public static boolean isTestUnitSupportEnabled(Module module, Sdk sdk) {
    // without an SDK or on Ruby 1.8 no test-unit gem is required
    if (sdk == null || RubySdkUtil.isRuby18(sdk))
      return true;
    return isTestUnitGemAttached(module);
  }

  public static boolean isTestUnitGemAttached(@NotNull Module module) {
    // No Rails plugin names are passed, only the test-unit gem name.
    return GemUtil.isGemOrRailsPluginSupportEnabled(module, TEST_UNIT_GEM_NAMES, ArrayUtilRt.EMPTY_STRING_ARRAY);
  }

  @Nullable
  public static RBlockCall getSimpleCoveringExampleOrBeforeAfterScope(@NotNull PsiElement psiElement) {
    // Looks for the nearest "it", "specify", "before" or "after" block, passing the group calls as
    // the second set, the reverse of getSimpleCoveringExampleGroupScope.
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement,
        MINITEST_INSTANCE_CONTEXT_CALLS_SHORT_NAMES, MINITEST_SPEC_GROUP_CALL_SHORT_NAMES);
  }


  @Nullable
  public static RBlockCall getSimpleCoveringExampleGroupScope(@NotNull PsiElement psiElement) {
    // Same lookup with the sets swapped, so it searches for the covering "describe" block instead.
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement,
        MINITEST_SPEC_GROUP_CALL_SHORT_NAMES, MINITEST_INSTANCE_CONTEXT_CALLS_SHORT_NAMES);
  }

  @NotNull
  public static String createTestMethodFilterForMethodName(
          @Nullable String namespace,
          @Nullable String group,
          @Nullable String testName
  )
  {
    // Only the group is escaped here; the namespace is used raw, so its "::" separators stay
    // literal.
    final String escapedGroup = ObjectUtils.doIfNotNull(group, groupName->
      RubyTextUtil.escapeRegexSpecialCharacters(groupName, ' '));

    final String namespaceAndGroup;

    if (namespace != null && escapedGroup != null)
      //we assume we have fully namespace (Foo::Bar etc). anything before such namespace is anonymous
      // B(named) -> A(anonymous) -> Foo(anonymous) -> Bar(named)
      /*
       describe "A" do
          module Foo
            class Bar
              describe "B" do
                it "works" do
                ...
      */
      namespaceAndGroup = "("+namespace+"::)?"+escapedGroup;
    else  // at most one is not null
      namespaceAndGroup = ObjectUtils.chooseNotNull(namespace, escapedGroup);

    // With no test name the filter matches every test in the group or namespace: "(Foo::Bar::)?B"
    // gives "^(Foo::Bar::)?B(#|::)", which also covers nested groups.
    if (testName == null) {
      return wrapWithRegexpStart(namespaceAndGroup+"(#|::)");
    }
    else if (namespaceAndGroup == null) {
      //we cannot realistically distinguish the most nested example from all other examples
      //with the same name that are not the most nested from a human point of view,
      //however they can be distinguished by a test execution order.
      return MINITEST_TEST_NAME_PREFIX + getAlphaNumericFromSpecName(testName);
    }
    else {
      // Anchored at both ends: namespace "Foo::Bar", group "B" and test "works" give
      // "^(Foo::Bar::)?B#test_\d+_works$".
      return wrapWithRegexpStartEnd(namespaceAndGroup+"#"+MINITEST_TEST_NAME_PREFIX+
                                    RubyTextUtil.escapeRegexSpecialCharacters(testName, ' '));
    }
  }

  @NotNull
  public static String createTestFilterForNamespace(@NotNull String namespace)
  {
    // Namespace "Foo::Bar" gives "^Foo::Bar(#|::)", matching its tests and anything nested under
    // it.
    return wrapWithRegexpStart(namespace+"(#|::)");
  }

  @NotNull
  public static String wrapWithRegexpStartEnd(@NotNull String string)
  {
    return "^"+string+"$";
  }

  @NotNull
  public static String wrapWithRegexpStart(@NotNull String string)
  {
    return "^"+string;
  }

  private static @NotNull String getAlphaNumericFromSpecName(@NotNull String specName){
    //take the longest alphanumeric prefix of the name, whitespace turned into underscores
    StringBuilder stringBuilder = new StringBuilder();
    // Stops at the first character that is not a letter, digit, underscore or whitespace: "does it
    // work?" gives "does_it_work", and a name starting with "(" gives an empty string.
    for (int i = 0; i<specName.length(); i++){
      char c = specName.charAt(i);
      // Whitespace is mapped before the check below, so spaces continue the prefix instead of
      // ending it.
      if (Character.isWhitespace(c))
      {
        c='_';
      }

      // Character.isAlphabetic also accepts non-ASCII letters, so they are kept in the prefix.
      if(Character.isAlphabetic(c)||Character.isDigit(c)||c=='_')
        stringBuilder.append(c);
      else
        break;
    }

    return stringBuilder.toString();
  }

  public static boolean isMinitestExampleGroupBlockCall(@Nullable RPsiElement psiElement) {
    // False for null or for any element that is not a block call; a null command is treated as the
    // empty string, which no set contains.
    return psiElement instanceof RBlockCall &&
            MINITEST_SPEC_GROUP_CALL_SHORT_NAMES.contains(StringUtil.notNullize(((RBlockCall) psiElement).getCommand()));
  }

  public static boolean isMinitestExampleBlockCall(@Nullable RPsiElement psiElement) {
    return psiElement instanceof RBlockCall &&
        MINITEST_SPEC_EXAMPLE_CALL_SHORT_NAMES.contains(StringUtil.notNullize(((RBlockCall) psiElement).getCommand()));
  }

  public static boolean isMinitestBeforeAfterBlockCall(@Nullable RPsiElement psiElement) {
    return psiElement instanceof RBlockCall &&
        MINITEST_SPEC_SETUP_TEARDOWN_CALL_SHORT_NAMES.contains(StringUtil.notNullize(((RBlockCall)psiElement).getCommand()));
  }
}

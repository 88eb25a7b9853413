/*
 * Static RSpec helpers for the Ruby plugin, grouped into four jobs: detecting whether RSpec gems,
 * Rails plugins or their marker classes are present; sorting Ruby call PSI into example groups,
 * examples, hooks, shared groups and `let`/`subject` definitions by matching command names or
 * fully qualified names against fixed sets; finding the RSpec block that covers an element; and
 * building example-name filters and executable paths for run configurations. The name sets are
 * immutable statics, several of them unions built by `newSet`, so each set must be declared below
 * the sets it merges. To build a filter, `determineCurrentExampleFilter` calls
 * `collectGroupAndExampleNames`, which runs `BddTestsUtil.gatherGroupsAndExampleNames` with fresh
 * instances of the two nested builders. The group names and example names it collects are then
 * combined pairwise and joined with "||".
 */
package org.jetbrains.plugins.ruby.testing.rspec;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.intellij.execution.Location;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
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
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationExtensionsManager;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.jetbrains.plugins.ruby.testing.BddTestsUtil;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecCallTypeProvider;
import org.jetbrains.plugins.ruby.testing.rspec.run.RSpecRunConfiguration;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RSpecUtil {
  /**
   * Used with `Collections2.transform` to build the prefixed call forms, e.g. "describe" becomes
   * "RSpec.describe". The transform is a lazy view, so the sets built from it copy it through
   * `newSet`.
   */
  private static final Function<String, String> APPEND_RSPEC = (name) -> "RSpec." + name;

  @NonNls
  public static final String RSPEC_GEM_NAME = "rspec";

  @NonNls
  public static final String RSPEC2_CORE_GEM_NAME = "rspec-core";

  /**
   * One-element arrays, because the `GemUtil` support checks take arrays of gem or plugin names.
   */
  private static final String[] RSPEC2_CORE_GEM_NAMES = new String[]{RSPEC2_CORE_GEM_NAME};
  private static final String[] RSPEC_GEM_NAMES = new String[]{RSPEC_GEM_NAME};

  @NonNls
  public static final String RSPEC_RAILS_GEM_NAME = "rspec-rails";
  private static final String[] RSPEC_RAILS_GEM_NAMES = new String[]{RSPEC_RAILS_GEM_NAME};

  @NonNls
  private static final String RSPEC_RAILS_PLUGIN_NAME = "rspec-rails";

  @NonNls
  private static final String RSPEC_RAILS_PLUGIN_OLD_NAME = "rspec_on_rails";

  @NonNls
  public static final String SPECS_FOLDER = "spec";

  @NonNls
  private static final String RSPEC_GEM_EXECUTABLE = "rspec";

  // RSpec 1.x lib script
  @NonNls
  public static final String RSPEC_GEM_EXECUTABLE_API_1x = "spec";

  /**
   * Fully qualified example-method names. They feed `EXAMPLES_CALLS_FQNS`, which
   * `isInExampleScope` checks through resolution rather than by short name.
   */
  @NonNls
  private static final String CALL_EXAMPLE_FQN = "RSpec::Core::ExampleGroup.example";
  @NonNls
  private static final String CALL_SPECIFY_FQN = "RSpec::Core::ExampleGroup.specify";
  @NonNls
  private static final String CALL_IT_FQN = "RSpec::Core::ExampleGroup.it";
  @NonNls
  private static final String CALL_ITS_FQN = "RSpec::Core::Subject::ExampleGroupMethods.its";

  @NonNls
  private static final String CALL_PENDING_FQN = "RSpec::Core::ExampleGroup.pending";
  @NonNls
  private static final String CALL_FOCUSED_FQN = "RSpec::Core::ExampleGroup.focused";
  @NonNls
  private static final String CALL_EXAMPLE_FQN_API_1x = "Spec::Example::ExampleGroupMethods.example";
  @NonNls
  private static final String CALL_XEXAMPLE_FQN_API_1x = "Spec::Example::ExampleGroupMethods.xexample";

  @NonNls
  private static final String CALL_SPECIFY_FQN_API_1x = "Spec::Example::ExampleGroupMethods.specify";
  @NonNls
  private static final String CALL_XSPECIFY_FQN_API_1x = "Spec::Example::ExampleGroupMethods.xspecify";

  @NonNls
  private static final String CALL_IT_FQN_API_1X = "Spec::Example::ExampleGroupMethods.it";
  @NonNls
  private static final String CALL_XIT_FQN_API_1X = "Spec::Example::ExampleGroupMethods.xit";

  /**
   * Fully qualified `describe` variants, for current, 1.x, older and internal APIs, gathered into
   * `EXAMPLE_GROUPS_CALLS_FQNS`.
   */
  @NonNls
  private static final String CALL_DESCRIBE_FQN = "RSpec::Core::ObjectExtensions.describe";
  @NonNls
  private static final String CALL_DESCRIBE_FQN_API_1x = "Spec::DSL::Main.describe";
  @NonNls
  private static final String CALL_DESCRIBE_FQN_OLD_API = "Spec::Extensions::Main.describe";
  @NonNls
  private static final String CALL_DESCRIBE_FQN_INTERNAL_API = "RSpec::Core::ExampleGroup.describe";
  @NonNls
  private static final String CALL_XDESCRIBE_FQN_INTERNAL_API = "RSpec::Core::ExampleGroup.xdescribe";
  @NonNls
  private static final String CALL_FDESCRIBE_FQN_INTERNAL_API = "RSpec::Core::ExampleGroup.fdescribe";
  @NonNls
  private static final String CALL_DESCRIBE_FQN_INTERNAL_API_1x = "Spec::Example::ExampleGroupMethods.describe";

  /**
   * Methods for sharing example groups one context by another one.
   */
  public static final Set<String> CALL_SHARED_EXAMPLE_GROUP_NAMES = Set.of(
    "share_as", "share_examples_for", "shared_context",
    "shared_examples", "shared_examples_for");

  /**
   * Short command names that open an example group. The names starting with x, kept in the next
   * set, mark disabled groups.
   */
  private static final Set<String> CALL_DESCRIBE_SHORT_NAMES = Set.of("context", "describe", "fcontext", "fdescribe", "feature");
  private static final Set<String> CALL_DESCRIBE_DISABLED_SHORT_NAMES = Set.of("xcontext", "xdescribe");

  /**
   * "pending" is here and also in `CALL_PENDING_EXAMPLE_GROUP_SHORT_NAMES`, so
   * `isPendingExampleCall` sees a `pending` call as an example and then as pending by name.
   */
  private static final Set<String> CALL_IT_SHORT_NAMES = Set.of("example", "fit", "focused", "it", "pending", "scenario", "specify");

  private static final Set<String> CALL_ITS_SHORT_NAMES = Set.of("its");
  private static final Set<String> CALL_IT_DISABLED_SHORT_NAMES = Set.of("xexample", "xit", "xspecify");
  private static final Set<String> CALL_PENDING_EXAMPLE_GROUP_SHORT_NAMES = Set.of("pending");
  /**
   * Hook names. `collectChildren` collects them as example-like leaves only when
   * `allowOnlyExampleLeafs` is false.
   */
  private static final Set<String> CALL_EXAMPLE_BEFORE_AFTER_SHORT_NAMES = Set.of("after", "append_before", "before", "prepend_after", "setup", "teardown");

  /**
   * Receiver-qualified forms such as "RSpec.context", so that top-level `RSpec.describe` calls
   * match the same checks as the bare names.
   */
  private static final Set<String> RSPEC3_CALL_DESCRIBE_SHORT_NAMES = newSet(Collections2.transform(CALL_DESCRIBE_SHORT_NAMES, APPEND_RSPEC));
  private static final Set<String> RSPEC3_CALL_DESCRIBE_DISABLED_SHORT_NAMES = newSet(Collections2.transform(CALL_DESCRIBE_DISABLED_SHORT_NAMES, APPEND_RSPEC));
  private static final Set<String> RSPEC3_CALL_SHARED_EXAMPLE_GROUP_NAMES = newSet(Collections2.transform(CALL_SHARED_EXAMPLE_GROUP_NAMES, APPEND_RSPEC));

  private static final Set<String> CALL_INCLUDED_EXAMPLE_GROUP_REF_NAMES = Set.of("include_examples", "include_context");
  public static final String IT_SHOULD_BEHAVE_LIKE = "it_should_behave_like";
  public static final String IT_BEHAVES_LIKE = "it_behaves_like";
  private static final Set<String> CALL_BEHAVES_LIKE_SHARED_GROUP_REF_NAMES = Set.of(IT_SHOULD_BEHAVE_LIKE, IT_BEHAVES_LIKE);

  /**
   * Every call that pulls a shared group into the current group, either behaves-like or include
   * form.
   */
  public static final Set<String> CALL_SHARED_EXAMPLE_GROUP_REF_NAMES = newSet(
    CALL_BEHAVES_LIKE_SHARED_GROUP_REF_NAMES,
    CALL_INCLUDED_EXAMPLE_GROUP_REF_NAMES);

  // let/subject
  public static final String LET_CALL_NAME = "let";
  public static final String LET_BEFORE_CALL_NAME = "let!";
  public static final String SUBJECT_CALL_NAME = "subject";
  public static final String SUBJECT_BANG_CALL_NAME = "subject!";
  public static final List<String> SUBJECT_CALL_NAMES = List.of(SUBJECT_CALL_NAME, SUBJECT_BANG_CALL_NAME);
  /**
   * Memoized-definition calls. `isProbablyInDefiningCallScope` uses them to tell whether an
   * element sits inside a `let`/`subject` block.
   */
  private static final Set<String> CALL_DEFINING_NAMES = Set.of(LET_CALL_NAME, LET_BEFORE_CALL_NAME, SUBJECT_CALL_NAME, SUBJECT_BANG_CALL_NAME);

  /**
   * Names of calls whose blocks count as instance context: examples, disabled examples, hooks,
   * `its`, shared-group references and `let`/`subject` definitions. It is the first set in
   * `getSimpleCoveringExampleOrBeforeAfterScope` and the second in
   * `getSimpleCoveringExampleGroupScope`.
   */
  public static final Set<String> INSTANCE_CONTEXT_CALLS = newSet(
    CALL_IT_SHORT_NAMES,
    CALL_IT_DISABLED_SHORT_NAMES,
    CALL_EXAMPLE_BEFORE_AFTER_SHORT_NAMES,
    CALL_ITS_SHORT_NAMES,
    CALL_SHARED_EXAMPLE_GROUP_REF_NAMES,
    CALL_DEFINING_NAMES);

  /**
   * Marker FQNs that are looked up among project symbols: finding the class or module means RSpec,
   * Test::Unit integration or rspec-rails support is loaded.
   */
  private static final FQN RSPEC_SUPPORT_MARKER = FQN.Builder.fromString("RSpec::Core::ExampleGroup");
  private static final FQN RSPEC_SUPPORT_MARKER_API_1x = FQN.Builder.fromString("Spec::Example::ExampleGroup");
  private static final FQN TUNIT_RSPEC_SUPPORT_MARKER = FQN.Builder.fromString("Spec::Test::Unit");
  private static final FQN RSPEC_RAILS_SUPPORT_MARKER = FQN.Builder.fromString("RSpec::Rails");
  private static final FQN RSPEC_RAILS_SUPPORT_MARKER_1x = FQN.Builder.fromString("Spec::Rails::Example");

  // group name parts starting with these separators are joined to a preceding module without a space
  private static final Pattern GROUP_JOIN_RULE_PATTERN = Pattern.compile("^(\\.|#|::)");
  private static final String PENDING_CALL = "pending";

  private static final String[] RSPEC_PLUGIN_NAMES = new String[]{"rspec "};

  private static final String[] RSPEC_RAILS_PLUGIN_NAMES = new String[]{RSPEC_RAILS_PLUGIN_NAME, RSPEC_RAILS_PLUGIN_OLD_NAME};

  /**
   * Full paths of both example-group base classes, one for the current API and one for 1.x.
   */
  public static final Set<String> RSPEC_SUPPORT_MARKERS = Set.of(RSPEC_SUPPORT_MARKER.getFullPath(), RSPEC_SUPPORT_MARKER_API_1x.getFullPath());

  /**
   * Everything treated as an example by short name, including `its` and `pending`. It also sets
   * which call names `RSpecExampleNameBuilder` treats as examples.
   */
  private static final Set<String> EXAMPLE_CALLS_SHORT_NAMES = newSet(
    CALL_IT_SHORT_NAMES,
    CALL_IT_DISABLED_SHORT_NAMES,
    CALL_ITS_SHORT_NAMES,
    CALL_PENDING_EXAMPLE_GROUP_SHORT_NAMES);

  private static final Set<String> SHARED_EXAMPLE_GROUPS_CALLS_SHORT_NAMES = newSet(
    CALL_SHARED_EXAMPLE_GROUP_NAMES,
    RSPEC3_CALL_SHARED_EXAMPLE_GROUP_NAMES);

  private static final Set<String> EXAMPLE_GROUPS_CALLS_SHORT_NAMES = newSet(
    CALL_DESCRIBE_SHORT_NAMES,
    RSPEC3_CALL_DESCRIBE_SHORT_NAMES,
    CALL_DESCRIBE_DISABLED_SHORT_NAMES,
    RSPEC3_CALL_DESCRIBE_DISABLED_SHORT_NAMES);

  /**
   * The same set object as `EXAMPLE_GROUPS_CALLS_SHORT_NAMES`, under a name that says shared
   * groups are left out.
   */
  public static final Set<String> CLASS_CONTEXT_CALLS_WITHOUT_SHARED = EXAMPLE_GROUPS_CALLS_SHORT_NAMES;
  public static final Set<String> CLASS_CONTEXT_CALLS = newSet(
    CLASS_CONTEXT_CALLS_WITHOUT_SHARED, SHARED_EXAMPLE_GROUPS_CALLS_SHORT_NAMES);

  /**
   * Example FQNs for resolution-based scope checks. The two extra `its` entries cover where that
   * method is defined in other gems or versions.
   */
  private static final Set<String> EXAMPLES_CALLS_FQNS = Set.of(
    "RSpec::Its.its",
    "RSpec::Core::MemoizedHelpers::ClassMethods.its",
    CALL_ITS_FQN,

    CALL_EXAMPLE_FQN,
    CALL_SPECIFY_FQN,
    CALL_IT_FQN,
    CALL_PENDING_FQN,
    CALL_FOCUSED_FQN,

    CALL_EXAMPLE_FQN_API_1x,
    CALL_XEXAMPLE_FQN_API_1x,

    CALL_SPECIFY_FQN_API_1x,
    CALL_XSPECIFY_FQN_API_1x,

    CALL_IT_FQN_API_1X,
    CALL_XIT_FQN_API_1X);

  private static final Set<String> EXAMPLE_GROUPS_CALLS_FQNS = Set.of(
    CALL_DESCRIBE_FQN,

    CALL_DESCRIBE_FQN_API_1x,
    CALL_DESCRIBE_FQN_OLD_API,
    CALL_DESCRIBE_FQN_INTERNAL_API,
    CALL_XDESCRIBE_FQN_INTERNAL_API,
    CALL_FDESCRIBE_FQN_INTERNAL_API,
    CALL_DESCRIBE_FQN_INTERNAL_API_1x);

  public static final String GENERATORS_R30_PREFIX = "rspec:";
  /**
   * Threshold for `isRSpec1x`: any version that compares lower is treated as 1.x, e.g. "1.3.2" is
   * 1.x and "3.12.0" is not.
   */
  public static final String RSPEC2_GEM_FIRST_BETA_VERSION = "2.0.0.beta.1";
  public static final String RSPEC_RAILS_36_GEM_FIRST_BETA_VERSION = "3.6.0.beta.1";

  /**
   * Either helper script present under a Rails root makes
   * `isRSpecRailsSupportInstalledInRailsProject` true.
   */
  public static final String RSPEC_RAILS_MARKER_SCRIPT = "spec/spec_helper.rb";
  public static final String RSPEC3_RAILS_MARKER_SCRIPT = "spec/rails_helper.rb";

  /**
   * Expands to "_shared_context", "/shared_context", "_shared_examples" and "/shared_examples",
   * the path fragments `underSpecSharedExamplesDirectory` looks for.
   */
  private static final Set<String> RSPEC_SHARED_EXAMPLES_PATH_PARTS = Stream.of("shared_context", "shared_examples")
    .flatMap(it -> Stream.of("_" + it, "/" + it)).collect(Collectors.toSet());
  /**
   * Holds the same strings as `RSPEC3_CALL_DESCRIBE_SHORT_NAMES`, e.g. "RSpec.describe" and
   * "RSpec.feature", exposed publicly for top-level group detection.
   */
  public static final Set<String> TOP_LEVEL_CALL_DESCRIBE_SHORT_NAMES = newSet(Collections2.transform(
    CALL_DESCRIBE_SHORT_NAMES, APPEND_RSPEC));

  private RSpecUtil() {
  }

  /**
   * Plain string concatenation, e.g. "/app" gives "/app/spec"; no separator is normalized.
   */
  public static @NotNull String getRailsSpecFolderPathOrUrl(@NotNull String railsAppRootPathOrUlr) {
    return railsAppRootPathOrUlr + "/" + SPECS_FOLDER;
  }

  /**
   * Checks the RSpec 1/2 `spec_helper.rb` first and then the RSpec 3 `rails_helper.rb`; either one
   * is enough.
   */
  public static boolean isRSpecRailsSupportInstalledInRailsProject(@NotNull String rorAppHomeDirUrl) {
    return RailsUtil.getPathIfFileExists(rorAppHomeDirUrl, RSPEC_RAILS_MARKER_SCRIPT) != null ||
           RailsUtil.getPathIfFileExists(rorAppHomeDirUrl, RSPEC3_RAILS_MARKER_SCRIPT) != null;
  }

  /**
   * Any of four checks suffices: rspec, rspec-rails, rspec-core (whose array is passed as both gem
   * and plugin names), or Rails-specific support.
   */
  public static boolean isRSpecSupportEnabled(@NotNull final Module module) {
    return GemUtil.isGemOrRailsPluginSupportEnabled(module, RSPEC_GEM_NAMES, RSPEC_PLUGIN_NAMES) ||
           GemUtil.isGemOrRailsPluginSupportEnabled(module, RSPEC_RAILS_GEM_NAMES, RSPEC_RAILS_PLUGIN_NAMES) ||
           GemUtil.isGemOrRailsPluginSupportEnabled(module, RSPEC2_CORE_GEM_NAMES, RSPEC2_CORE_GEM_NAMES) ||
           isRSpecRailsSupportEnabled(module);
  }

  /**
   * The Rails facet must be present before the rspec-rails gem or plugin is even checked.
   */
  public static boolean isRSpecRailsSupportEnabled(@NotNull final Module module) {
    if (!RailsFacetUtil.hasRailsSupport(module)) {
      return false;
    }
    return GemUtil.isGemOrRailsPluginSupportEnabled(module, RSPEC_RAILS_GEM_NAMES, RSPEC_RAILS_PLUGIN_NAMES);
  }

  /**
   * Same as `isRSpecRailsSupportEnabled`, but it asks `GemUtil`'s "probably" variant with an
   * explicit SDK.
   */
  public static boolean isRSpecRailsSupportProbablyEnabled(@NotNull final Module module, @NotNull Sdk sdk) {
    if (!RailsFacetUtil.hasRailsSupport(module)) {
      return false;
    }

    return GemUtil.isGemOrRailsPluginSupportProbablyEnabled(
      module, sdk, RSPEC_RAILS_GEM_NAMES, RSPEC_RAILS_PLUGIN_NAMES);
  }

  /**
   * The cheap file-name test runs first; the project-wide class lookup runs only for files named
   * like specs.
   */
  public static boolean isRSpecTestFile(Project project, @Nullable VirtualFile file) {
    if (!isFileWithRSpecTestFileName(file)) {
      return false;
    }
    // check spec support loaded
    return isRSpecSupportLoaded(project);
  }

  /**
   * A PSI file without a virtual file, such as an in-memory one, is never treated as Test::Unit
   * with RSpec.
   */
  public static boolean isTestUnitWithRSpecFile(Project project, @NotNull PsiFile file) {
    final VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile != null && TestUnitUtil.isFileWithValidTestUnitFileName(virtualFile)) {
      return isTestUnitWithRSpecSupportLoaded(project, file);
    }

    return false;
  }

  /**
   * Needs both the RSpec example-group class and the `Spec::Test::Unit` module to resolve. The
   * invocation point scopes the module lookup.
   */
  public static boolean isTestUnitWithRSpecSupportLoaded(Project project, @Nullable PsiFile invocationPoint) {
    return isRSpecSupportLoaded(project) &&
           RubyFQNUtil.findContainerByFQN(project, Type.MODULE.asSet(), TUNIT_RSPEC_SUPPORT_MARKER, invocationPoint) instanceof RModule;
  }

  public static boolean isRSpecRailsTestFile(Project project, @Nullable VirtualFile file) {
    if (!isFileWithRSpecTestFileName(file)) {
      return false;
    }
    // check spec Rails support loaded
    return isRSpecRailsSupportLoaded(project);
  }

  public static boolean isFileWithRSpecTestFileName(@Nullable VirtualFile file) {
    return BddTestsUtil.isFileWithSpecTestFileName(file);
  }

  /**
   * Matches any path with a "/spec/" segment, e.g. "/p/spec/models/a_spec.rb" is true and
   * "/p/myspec/a.rb" is false.
   */
  public static boolean underSpecDirectory(@Nullable VirtualFile file) {
    return file != null && file.getPath().contains("/spec/");
  }

  public static boolean underSpecSharedExamplesDirectory(@Nullable VirtualFile file) {
    // The shared fragment must come after the first "/spec/", e.g.
    // "/p/spec/support/shared_examples/a.rb" passes. An absent fragment gives -1 from `indexOf`,
    // which never exceeds the spec index.
    return underSpecDirectory(file) && ContainerUtil.exists(RSPEC_SHARED_EXAMPLES_PATH_PARTS, path -> file.getPath().indexOf(path) > file.getPath().indexOf("/spec/"));
  }

  /**
   * Prefers a spec script generated inside a Rails app; otherwise it resolves the gem executable
   * through an SDK. It returns null when neither is found.
   */
  @Nullable
  public static String determinePreferredSpecExecutablePath(@Nullable final Module module,
                                                            @Nullable Sdk alternativeSdk,
                                                            @Nullable String forceRSpeGemVersion) {
    // if Rails - try to find generated spec script in application
    if (module != null && RailsFacetUtil.hasRailsSupport(module)) {
      final String specCreatedByGenerator = RailsUtil.getRailsScriptExecutablePath(module, "spec");
      if (specCreatedByGenerator != null) {
        return specCreatedByGenerator;
      }
    }

    // Keeps the given SDK, else falls back to the module's Ruby SDK, else null. A null SDK makes
    // the whole result null.
    alternativeSdk = alternativeSdk == null ? module != null ? RModuleUtil.getInstance().findRubySdkForModule(module) : null : alternativeSdk;
    // for rails/non-rails non-generated executables
    return alternativeSdk != null ? getRSpecGemExecutablePath(module, alternativeSdk, forceRSpeGemVersion) : null;
  }

  /**
   * Returns the filter text for examples and example groups under cursor.
   *
   * @param psiElement - current element
   * @return filter text or null
   */
  @Nullable
  public static String getCurrentExampleFilter(@NotNull PsiElement psiElement) {
    // Returns only the filter text of the `RSpecFilter`, or null when no group or example
    // surrounds the element.
    return ObjectUtils.doIfNotNull(determineCurrentExampleFilter(psiElement), RSpecFilter::getFilter);
  }

  /**
   * Returns the filter for examples and example groups under cursor.
   * Alternative names are joined with "||".
   *
   * @param psiElement - current element
   * @return filter or null if no group or example was found
   */
  @Nullable
  public static RSpecFilter determineCurrentExampleFilter(@NotNull PsiElement psiElement) {
    // The lists are filled together by `collectGroupAndExampleNames`: either both stay empty, when
    // gathering failed, or both get at least one entry.
    final List<String> fullGroupNames = new ArrayList<>();
    final List<String> exampleShortNames = new ArrayList<>();
    collectGroupAndExampleNames(psiElement, fullGroupNames, exampleShortNames, true);

    if (fullGroupNames.isEmpty() && exampleShortNames.isEmpty()) {
      return null;
    }

    @Nullable String additionalContextName = null;
    boolean containsRegex = false;
    // The first extension that returns a context name wins. Its regex flag decides whether group
    // and example names must be regex-escaped so they match literally next to that context.
    for (final RSpecContextNameProvider provider : RSpecContextNameProvider.EP_NAME.getExtensions()) {
      final String contextName = provider.getContextName(psiElement);
      if (contextName != null) {
        additionalContextName = contextName;
        containsRegex = provider.contextNameContainsRegex();
        break;
      }
    }

    final @Nullable String context = additionalContextName;
    final boolean shouldEscapeNames = containsRegex;
    // Cartesian product of group and example names, e.g. groups ["A 1", "A 2"] and example ["x"]
    // give "A 1 x||A 2 x".
    final String filter = fullGroupNames
      .stream()
      .flatMap(group -> exampleShortNames.stream().map(example -> {
        final String groupName = shouldEscapeNames ? StringUtil.escapeToRegexp(group) : group;
        // The example name can be null when the cursor is in a group but not in an example;
        // `getExampleName` then emits the group alone.
        final String exampleName = shouldEscapeNames && example != null ? StringUtil.escapeToRegexp(example) : example;
        return getExampleName(groupName, context, exampleName, true);
      }
      ))
      .collect(Collectors.joining("||"));
    return new RSpecFilter(filter, containsRegex);
  }

  /**
   * Returns full names of examples and example groups under cursor,
   * in the format [Nested context group names] [example name], joined with "||".
   */
  @Nullable
  public static String getCurrentExampleName(@NotNull PsiElement psiElement) {
    // With `forExamplesFilter` false both lists hold one entry, so the result is a single name. If
    // gathering fails the lists stay empty and the joined result is "" rather than null.
    final List<String> fullGroupNames = new ArrayList<>();
    final List<String> exampleShortNames = new ArrayList<>();
    collectGroupAndExampleNames(psiElement, fullGroupNames, exampleShortNames, false);

    return fullGroupNames
      .stream()
      .flatMap(group -> exampleShortNames.stream().map(example -> getExampleName(group, null, example, false)))
      .collect(Collectors.joining("||"));
  }

  private static void collectGroupAndExampleNames(
    @NotNull PsiElement psiElement,
    @NotNull List<String> groups,
    @NotNull List<String> exampleNames,
    boolean forExamplesFilter
  ) {
    // Fresh builders per call hold the gathered parts. `gatherGroupsAndExampleNames` fills them
    // from the element, and its boolean result says whether anything usable was found.
    final BddTestsUtil.GroupNameBuilder groupNameBuilder = new RSpecGroupNameBuilder();
    final BddTestsUtil.ExampleNameBuilder exampleNameBuilder = new RSpecExampleNameBuilder(forExamplesFilter);
    final boolean success = BddTestsUtil.gatherGroupsAndExampleNames(psiElement, groupNameBuilder, exampleNameBuilder);
    if (!success) {
      return;
    }

    // Interpolated variants are used only for filters. Otherwise, or when there are none, the
    // single plain full group name is used.
    List<String> fullGroupNames = groupNameBuilder.getFullGroupNamesWithSubstitutions();
    if (fullGroupNames.isEmpty() || !forExamplesFilter) {
      fullGroupNames = List.of(groupNameBuilder.getFullGroupName());
    }
    List<String> exampleNamesWithSubstitutions = exampleNameBuilder.getExampleShortNamesWithSubstitutions();
    // Same fallback for examples. `getExampleShortName` may be null, so the singleton list can
    // hold null.
    final List<String> exampleShortNames = !exampleNamesWithSubstitutions.isEmpty() && forExamplesFilter
                                           ? exampleNamesWithSubstitutions
                                           : Collections.singletonList(exampleNameBuilder.getExampleShortName());
    groups.addAll(fullGroupNames);
    exampleNames.addAll(exampleShortNames);
  }

  /**
   * E.g. ("A", null, "x", true) gives "A x"; ("A", "ctx", "x", true) gives "A ctx x"; ("A", "ctx",
   * null, true) gives "A ctx". The context is ignored when `isFilter` is false.
   */
  private static @NotNull String getExampleName(@NotNull String group, @Nullable String context, @Nullable String example, boolean isFilter) {
    return context != null && isFilter
           ? group + " " + context + (example == null ? "" : " " + example)
           : example == null ? group : group + " " + example;
  }

  /**
   * True when the enclosing part is a constant reference and this part starts with ".", "#" or
   * "::". For example, `describe Foo` wrapping `describe "#bar"` is joined as "Foo#bar" with no
   * space.
   */
  public static boolean isMethodDescriptionAfterModule(@NotNull final String part, @NotNull RPsiElement parent) {
    return (parent instanceof RConstant || parent instanceof RColonReference ||
            parent instanceof RTopConstReference) &&
           GROUP_JOIN_RULE_PATTERN.matcher(part).find();
  }

  @Nullable
  public static String determineItsExampleFullName(@NotNull RBlockCall blockCall, boolean forExamplesFilter) {
    final RPossibleCall rCall = blockCall.getCall();
    if (!(rCall instanceof RCall)) {
      return null;
    }

    final List<RPsiElement> argsList = ((RCall)rCall).getArguments();
    String fakeExGroupName = null;
    if (argsList.size() == 1) {
      RPsiElement arg = argsList.get(0);
      if (arg instanceof RArray) {
        final List<RPsiElement> arrayArgs = ((RArray)arg).getElements();
        if (arrayArgs.size() == 1) {
          arg = arrayArgs.get(0);
        }
      }
      fakeExGroupName = RubyPsiUtilCore.getElementText(arg);
    }

    final String matcherName = determineItsExampleMatcherName(blockCall);
    return forExamplesFilter ? fakeExGroupName : fakeExGroupName + (matcherName != null ? " " + matcherName : "");
  }

  public static boolean isProbablyInSharedExampleGroupScope(@NotNull PsiElement psiElement) {
    // Matches by short names only, so it works without resolving symbols. The empty second set
    // puts no names in the other role.
    return RubyPsiInterpreter.isInCallScope(psiElement, SHARED_EXAMPLE_GROUPS_CALLS_SHORT_NAMES, Collections.emptySet());
  }

  public static boolean isInExampleScope(@NotNull PsiElement psiElement) {
    // The only scope check here that works by fully qualified names, via the resolvable variant,
    // instead of raw short names.
    return RubyPsiInterpreter.isInResolvableCallScope(psiElement, EXAMPLES_CALLS_FQNS, EXAMPLE_GROUPS_CALLS_FQNS);
  }

  public static boolean isProbablyInExampleScope(@NotNull PsiElement psiElement) {
    return RubyPsiInterpreter.isInCallScope(psiElement, EXAMPLE_CALLS_SHORT_NAMES, EXAMPLE_GROUPS_CALLS_SHORT_NAMES);
  }

  public static boolean isProbablyInInstanceContextScope(@NotNull PsiElement psiElement) {
    return RubyPsiInterpreter.isInCallScope(psiElement, INSTANCE_CONTEXT_CALLS, EXAMPLE_GROUPS_CALLS_SHORT_NAMES);
  }

  public static boolean isProbablyInExampleGroupScope(@NotNull PsiElement psiElement) {
    return RubyPsiInterpreter.isInCallScope(psiElement, EXAMPLE_GROUPS_CALLS_SHORT_NAMES, EXAMPLE_CALLS_SHORT_NAMES);
  }

  public static boolean isProbablyInDefiningCallScope(@NotNull PsiElement psiElement) {
    return RubyPsiInterpreter.isInCallScope(psiElement, CALL_DEFINING_NAMES, EXAMPLE_CALLS_SHORT_NAMES);
  }

  public static boolean isProbablyInDisabledCallScope(@NotNull PsiElement psiElement) {
    // Three alternatives: inside an x-prefixed group (bare or `RSpec.`-qualified), inside an
    // x-prefixed example, or inside a block call whose own command is a disabled group name. The
    // last alternative tests only the direct command string.
    return RubyPsiInterpreter.isInCallScope(psiElement, newSet(CALL_DESCRIBE_DISABLED_SHORT_NAMES, RSPEC3_CALL_DESCRIBE_DISABLED_SHORT_NAMES), EXAMPLE_CALLS_SHORT_NAMES) ||
           RubyPsiInterpreter.isInCallScope(psiElement, CALL_IT_DISABLED_SHORT_NAMES, EXAMPLE_GROUPS_CALLS_SHORT_NAMES) ||
           RubyPsiUtil.isInBlockCall(psiElement, (blockCall) -> blockCall.getCommand() != null && (CALL_DESCRIBE_DISABLED_SHORT_NAMES.contains(blockCall.getCommand()) || RSPEC3_CALL_DESCRIBE_DISABLED_SHORT_NAMES.contains(blockCall.getCommand())));
  }

  public static boolean isExampleGroupCall(@NotNull RPossibleCall call) {
    if (!(call instanceof RBlockCall)) {
      return false;
    }
    final String name = call.getCommand();
    return name != null && EXAMPLE_GROUPS_CALLS_SHORT_NAMES.contains(name);
  }

  public static boolean isExampleCall(@NotNull RPossibleCall call) {
    final String name = call.getCommand();
    return name != null && (CALL_IT_SHORT_NAMES.contains(name) || CALL_IT_DISABLED_SHORT_NAMES.contains(name) || CALL_ITS_SHORT_NAMES.contains(name));
  }

  public static boolean isDisabledExampleCall(@NotNull RPossibleCall call) {
    final String name = call.getCommand();
    return name != null && CALL_IT_DISABLED_SHORT_NAMES.contains(name);
  }

  public static boolean isExampleBeforeAfterCall(@NotNull RPossibleCall call) {
    if (!(call instanceof RBlockCall)) {
      return false;
    }
    final String name = call.getCommand();
    return name != null && CALL_EXAMPLE_BEFORE_AFTER_SHORT_NAMES.contains(name);
  }

  public static boolean isSharedExampleGroupCall(@NotNull RPossibleCall call) {
    if (!(call instanceof RBlockCall)) {
      return false;
    }
    final String name = call.getCommand();
    return name != null && SHARED_EXAMPLE_GROUPS_CALLS_SHORT_NAMES.contains(name);
  }

  public static boolean isIncludedSharedGroupRef(@NotNull RPossibleCall call) {
    final String name = call.getCommand();
    return name != null && CALL_INCLUDED_EXAMPLE_GROUP_REF_NAMES.contains(name);
  }

  public static boolean isSharedGroupRef(@NotNull RPossibleCall call) {
    final String name = call.getCommand();
    return name != null && CALL_SHARED_EXAMPLE_GROUP_REF_NAMES.contains(name);
  }

  public static boolean isExampleSubjectCall(@NotNull RPossibleCall call) {
    final String name = call.getCommand();
    return name != null && CALL_ITS_SHORT_NAMES.contains(name);
  }

  /**
   * Checks in order: non-examples and x-disabled examples are not pending; a call named `pending`
   * is; an example without a block is (e.g. `it "does x"`); otherwise the block's direct
   * statements are searched.
   */
  public static boolean isPendingExampleCall(@NotNull RPossibleCall call) {
    if (!isExampleCall(call) || isDisabledExampleCall(call)) {
      return false;
    }

    // pending by name
    final String name = call.getCommand();
    if (name != null && CALL_PENDING_EXAMPLE_GROUP_SHORT_NAMES.contains(name)) {
      return true;
    }

    // pending explicitly
    final RBlockCall blockCall;
    if (call instanceof RBlockCall) {
      blockCall = (RBlockCall)call;
    } else {
      // A plain call is mapped to the block call wrapping it. A null result means the example has
      // no block.
      blockCall = RBlockCallNavigator.getByCall(call);
    }

    if (blockCall == null) {
      return true;
    }

    final RCodeBlock codeBlock = blockCall.getBlock();
    final RCompoundStatement statement = codeBlock.getCompoundStatement();
    final PsiElement[] children = statement.getChildren();

    // Only top-level statements of the body are checked, so `it "x" do pending end` counts but a
    // `pending` nested inside an `if` does not. Three PSI shapes are matched because a bare
    // `pending` may parse as a block call, a call or an identifier.
    for (final PsiElement child : children) {
      if (child instanceof RBlockCall) {
        final RBlockCall block = (RBlockCall)child;
        if (PENDING_CALL.equals(block.getCommand())) {
          return true;
        }
      } else if (child instanceof RCall) {
        final RCall block = (RCall)child;
        if (PENDING_CALL.equals(block.getCommand())) {
          return true;
        }
      } else if (child instanceof RIdentifier) {
        if (PENDING_CALL.equals(child.getText())) {
          return true;
        }
      }
    }

    return false;
  }

  @NotNull
  public static List<RPsiElement> collectAllExamplesFrom(@NotNull RPsiElement root) {
    final List<RPsiElement> specExampleBlocks = new ArrayList<>();
    collectAllExamplesFrom(root, specExampleBlocks);
    // Returns the shared empty list when nothing was found, so callers must not add to the result.
    return !specExampleBlocks.isEmpty() ? specExampleBlocks : Collections.emptyList();
  }

  @Nullable
  private static String getRSpecGemExecutablePath(@Nullable Module module,
                                                  @NotNull final Sdk sdk,
                                                  @Nullable String forceRSpeGemVersion) {
    // get rspec gem
    final GemInfo gemInfo = getAttachedRSpecGem(module);
    // The gem attached to the module wins; the SDK-wide gem search runs only when none is
    // attached.
    final GemInfo finalGemInfo = gemInfo != null ? gemInfo : RubyGemSearchUtil.findGem(module, sdk, RSPEC_GEM_NAME);
    if (finalGemInfo == null) {
      return null;
    }

    // get rspec version
    final boolean isRSpec20 = StringUtil.isEmpty(forceRSpeGemVersion)
                              ? !isRSpec1x(finalGemInfo.getVersion())
                              : !isRSpec1x(forceRSpeGemVersion);

    final String rspecExecutableName = isRSpec20 ? RSPEC_GEM_EXECUTABLE : RSPEC_GEM_EXECUTABLE_API_1x;
    final String gemWithRSpecExecutable = isRSpec20 ? RSPEC2_CORE_GEM_NAME : RSPEC_GEM_NAME;

    return RubyGemExecutionContext.getScriptPath(sdk, module, gemWithRSpecExecutable, rspecExecutableName);

  }

  @Nullable
  public static GemInfo getAttachedRSpecGem(@Nullable final Module module) {
    if (module == null) return null;

    final GemInfo rspecGem = RubyProjectGemSearchService.Companion.findGem(module, RSPEC_GEM_NAME);
    if (rspecGem != null) return rspecGem;

    return RubyProjectGemSearchService.Companion.findGem(module, RSPEC2_CORE_GEM_NAME);
  }

  @Nullable
  public static GemInfo getAttachedRSpecRailsGem(@Nullable final Module module) {
    if (module == null) {
      return null;
    }

    return RubyProjectGemSearchService.Companion.findGem(module, RSPEC_RAILS_GEM_NAME);
  }

  /**
   * Version strings are compared by `VersionComparatorUtil`, so "1.3.2" is less than
   * "2.0.0.beta.1" and "2.14.1" is not.
   */
  private static boolean isRSpec1x(final String version) {
    return VersionComparatorUtil.compare(version, RSPEC2_GEM_FIRST_BETA_VERSION) < 0;
  }

  public static boolean isRSpec2xGemAttached(@NotNull final Module module) {
    final GemInfo rSpecGem = getAttachedRSpecGem(module);
    return rSpecGem != null && !isRSpec1x(rSpecGem.getVersion());
  }

  public static boolean isRSpec20SupportLoaded(Project project) {
    // Support counts as loaded when `RSpec::Core::ExampleGroup` resolves to a class anywhere in
    // the project. `isRSpecSupportLoaded` simply delegates here.
    return RubyFQNUtil.findContainerByFQN(project, Type.CLASS.asSet(), RSPEC_SUPPORT_MARKER, null) instanceof RClass;
  }

  public static boolean isRSpecSupportLoaded(Project project) {
    return isRSpec20SupportLoaded(project);
  }

  private static boolean isRSpecRailsSupportLoaded(Project project) {
    // Either the current `RSpec::Rails` module or the 1.x `Spec::Rails::Example` module is enough.
    return RubyFQNUtil.findContainerByFQN(project, Type.MODULE.asSet(), RSPEC_RAILS_SUPPORT_MARKER, null) instanceof RModule ||
           RubyFQNUtil.findContainerByFQN(project, Type.MODULE.asSet(), RSPEC_RAILS_SUPPORT_MARKER_1x, null) instanceof RModule;
  }

  public static boolean isRailsRSpec36plusGemAttached(@NotNull final Module module) {
    final GemInfo gemInfo = getAttachedRSpecRailsGem(module);
    // E.g. rspec-rails "3.5.2" gives false and "3.7.0" gives true; an unattached gem gives false.
    return gemInfo != null && VersionComparatorUtil.compare(gemInfo.getVersion(), RSPEC_RAILS_36_GEM_FIRST_BETA_VERSION) >= 0;
  }

  /**
   * Handles two root shapes. A group or shared-group block call scans the direct children of its
   * body: groups and non-singleton classes or modules become nodes, and examples, shared-group
   * refs and (optionally) hooks become leaves. Any other container, such as a file, class or
   * module, contributes only group block calls and nested containers as nodes. Other roots add
   * nothing.
   */
  public static void collectChildren(RPsiElement root, List<? super RPsiElement> nodeElements, List<? super RPsiElement> exampleLikeElements, boolean allowOnlyExampleLeafs) {
    if (root instanceof RBlockCall) {
      final RBlockCall blockCall = (RBlockCall)root;
      if (isExampleGroupCall(blockCall) || isSharedExampleGroupCall(blockCall)) {
        final RCompoundStatement statement = blockCall.getBlock().getCompoundStatement();
        for (final PsiElement child : statement.getChildren()) {
          if (child instanceof RPossibleCall) {
            final RPossibleCall call = (RPossibleCall)child;
            // group node
            if (isExampleGroupCall(call) || isSharedExampleGroupCall(call)) {
              nodeElements.add(call);
            }
            // example or group ref node (before/after blocks are collected only when leafs are not restricted to examples)
            else if ((!allowOnlyExampleLeafs && isExampleBeforeAfterCall(call)) || isExampleCall(call) || isSharedGroupRef(call)) {
              exampleLikeElements.add(call);
            }
          }
          else if (child instanceof RContainer && !(child instanceof RObjectClass)) {
            nodeElements.add((RContainer)child);
          }
        }
      }
    } else if (root instanceof RContainer) {
      for (final RPsiElement statement : ((RContainer)root).getStatements()) {
        if (statement instanceof RBlockCall) {
          final RBlockCall childBlock = (RBlockCall)statement;
          if (isExampleGroupCall(childBlock) || isSharedExampleGroupCall(childBlock)) {
            nodeElements.add(statement);
          }
        }
        else if (statement instanceof RContainer) {
          nodeElements.add(statement);
        }
      }
    }
  }

  /**
   * Depth-first: each level's examples are appended before its nested groups are visited. For a
   * group with `it "a"` and an inner group holding `it "b"`, the order is a, b.
   */
  private static void collectAllExamplesFrom(@NotNull RPsiElement root, List<? super RPsiElement> specExampleBlocks) {
    final List<RPsiElement> nodes = new ArrayList<>();
    collectChildren(root, nodes, specExampleBlocks, true);

    for (RPsiElement node : nodes) {
      collectAllExamplesFrom(node, specExampleBlocks);
    }
  }

  @Nullable
  public static RBlockCall getSimpleCoveringExampleOrBeforeAfterScope(@NotNull PsiElement psiElement) {
    // Instance-context calls are the target set and group calls the second set.
    // `getSimpleCoveringExampleGroupScope` passes the same two sets in swapped roles.
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement, INSTANCE_CONTEXT_CALLS, CLASS_CONTEXT_CALLS);
  }

  @Nullable
  public static RBlockCall getSimpleCoveringExampleGroupScope(@NotNull PsiElement psiElement) {
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement, CLASS_CONTEXT_CALLS, INSTANCE_CONTEXT_CALLS);
  }

  @Nullable
  public static RBlockCall getCoveringExampleGroupScope(@NotNull PsiElement psiElement) {
    // Unlike the simple variant, no set is passed in the second role, only the group names.
    return RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement, CLASS_CONTEXT_CALLS, Collections.emptySet());
  }

  @Nullable
  public static RBlockCall getCoveringSharedExampleGroupScope(@NotNull PsiElement psiElement) {
    // The first lookup finds a shared group whose code block covers the element. When that fails,
    // the fallback locates the shared-group call and takes it, or its nearest block call ancestor.
    RBlockCall blockCall = RubyPsiInterpreter.getSimpleCoveringCodeBlockScope(psiElement, SHARED_EXAMPLE_GROUPS_CALLS_SHORT_NAMES, Collections.emptySet());
    if (blockCall == null) {
      // It might be there is no block
      final RPossibleCall call = RubyPsiInterpreter.getCallScope(psiElement, SHARED_EXAMPLE_GROUPS_CALLS_SHORT_NAMES, Collections.emptySet());
      blockCall = PsiTreeUtil.getNonStrictParentOfType(call, RBlockCall.class);
    }
    return blockCall;
  }

  @Nullable
  public static RBlockCall getTopmostExampleGroupScope(@NotNull PsiElement psiElement) {
    // Looks only at the nearest enclosing block call. That call is returned only if its receiver
    // is named `RSpec` and its command is a group name, as in `RSpec.describe`; otherwise the
    // result is null.
    final RBlockCall blockCall = PsiTreeUtil.getParentOfType(psiElement, RBlockCall.class);
    if (blockCall == null) {
      return null;
    }

    // check that it is an example group called on RSpec
    final RPsiElement receiver = blockCall.getReceiver();
    if (receiver != null && "RSpec".equals(receiver.getName())) {
      if (!EXAMPLE_GROUPS_CALLS_SHORT_NAMES.contains(blockCall.getCommand())) {
        return null;
      }
    } else {
      return null;
    }

    return blockCall;
  }

  @Nullable
  public static VirtualFile getRSpecLibFolder(final com.intellij.openapi.module.Module module) {
    // Resolves the `lib` folder of the `rspec` gem or the matching Rails plugin.
    return GemUtil.getGemOrRailsPluginLibDir(module, RSPEC_GEM_NAME, RSPEC_PLUGIN_NAMES);
  }

  @Nullable
  public static String determineItsExampleMatcherName(@Nullable RBlockCall itsBlockCall) {
    if (itsBlockCall == null) {
      return null;
    }
    final RCompoundStatement cmpst = itsBlockCall.getBlock().getCompoundStatement();
    final List<RPsiElement> statements = cmpst.getStatements();
    if (!statements.isEmpty()) {
      final RPsiElement lastStatement = statements.get(statements.size() - 1);

      // description is last statement text
      final String text = lastStatement.getText();
      return text.replace("\n", " ").replace("_", " ");
    }
    return null;
  }

  /**
   * Copies all given collections into one hash set, so duplicates collapse and lazy transformed
   * views are evaluated once, then wraps it as read-only.
   */
  private static Set<String> newSet(@NotNull Collection<String>... collections) {
    final HashSet<String> res = new HashSet<>();
    for (Collection<String> collection : collections) {
      res.addAll(collection);
    }
    return Collections.unmodifiableSet(res);
  }

  public static boolean isShouldCall(RubyCallType<?> type) {
    // The unknown call type is rejected before its command name is read.
    if (type == UnknownRubyCallType.INSTANCE) {
      return false;
    }

    return "should".equals(type.getCommandName()) || "should_not".equals(type.getCommandName());
  }

  public static boolean underShouldCall(RCall call) {
    // Finds the nearest enclosing call strictly above, stopping at a compound statement. Only a
    // `should`/`should_not` within the same statement counts.
    RCall parent = PsiTreeUtil.getParentOfType(call, RCall.class, true, RCompoundStatement.class);
    return parent != null && isShouldCall(parent.getCallType());
  }

  @Nullable
  public static RCall findLetCall(@NotNull PsiElement element) {
    // Accepts three element shapes: the call itself, a fake argument element whose parent is the
    // call, or a symbol two levels below the call (such as `:name` in `let(:name)`). The call type
    // must then be the `let` call type, compared by identity.
    RCall call;
    if (element instanceof RCall) {
      call = (RCall)element;
    }
    else if (element instanceof ArgumentFakePsiElement) {
      RCall parentCall = ObjectUtils.tryCast(element.getParent(), RCall.class);
      if (parentCall == null) {
        return null;
      }

      call = parentCall;
    }
    else if (element instanceof RSymbol) {
      if (!(element.getParent().getParent() instanceof RCall)) {
        return null;
      }

      call = (RCall)element.getParent().getParent();
    }
    else {
      return null;
    }

    return RSpecCallTypeProvider.LET_CALL != call.getCallType() ? null : call;
  }

  public static void setCommonRunConfParams(@NotNull final RSpecRunConfiguration conf,
                                            @Nullable String exampleOrGroupNameFilter,
                                            @Nullable Module module,
                                            @NotNull Location<?> location, boolean useExampleMatches) {
    // The filter and match flag are set before the Rails environment, JRuby ObjectSpace defaults
    // and extensions. The extension manager runs last, on a configuration already filled in.
    conf.setExampleNamesFilter(exampleOrGroupNameFilter);
    conf.setUseExampleMatches(useExampleMatches);

    RunConfigurationUtil.setRailsDefaultTestEnvironment(conf, module);
    JRubySdkUtil.enableObjectSpaceIfNotOverriddenByUser(conf);
    RubyRunConfigurationExtensionsManager.getInstance().extendCreatedConfiguration(conf, location);
  }

  @Contract("null -> null")
  @Nullable
  public static String getRspecGroupName(@Nullable RBlockCall group) {
    // The group name is its first argument evaluated as a string or symbol, e.g. `describe
    // "widget"` gives "widget".
    if (group == null) return null;
    final List<RPsiElement> arguments = group.getArguments();
    final RPsiElement nameArg = ContainerUtil.getFirstItem(arguments);
    return RubyInterpretUtil.evaluateStringOrSymbolElement(nameArg);
  }

  /**
   * Group-name builder that treats both group and shared-group calls as groups. The base class
   * stores the collected parts innermost-first, so they are read from the end to print outer
   * groups first.
   */
  private static final class RSpecGroupNameBuilder extends BddTestsUtil.GroupNameBuilder {
    private static final String[] EXAMPLE_GROUPS = ArrayUtilRt.toStringArray(newSet(
      EXAMPLE_GROUPS_CALLS_SHORT_NAMES,
      SHARED_EXAMPLE_GROUPS_CALLS_SHORT_NAMES));

    private RSpecGroupNameBuilder() {
      super(EXAMPLE_GROUPS);
    }

    @Override
    public @NotNull String getFullGroupName() {
      // The outermost part leads; a leading "::" is dropped when it comes from a top-level
      // constant, e.g. `describe ::Foo` gives "Foo". Each inner part follows after a space unless
      // `isMethodDescriptionAfterModule` joins it directly. For example, Foo, "#bar" and "when
      // empty" give "Foo#bar when empty".
      StringBuilder buff = new StringBuilder();

      final List<? extends RPsiElement> partsInReversedOrder = getPartsInReversedOrder();

      final int size = partsInReversedOrder.size();
      if (size > 0) {
        final RPsiElement firstPart = partsInReversedOrder.get(size - 1);
        final String text = getArgText(firstPart);
        if (text != null) {
          if (text.startsWith("::") && elementContainsTopConstReference(firstPart)) {
            buff.append(text.substring(2));
          }
          else {
            buff.append(text);
          }
        }
      }

      for (int i = size - 2; i >= 0; i--) {
        final String part = getArgText(partsInReversedOrder.get(i));
        if (part != null) {
          // Index i + 1 is the enclosing part, the one the join rule inspects.
          if (!isMethodDescriptionAfterModule(part, partsInReversedOrder.get(i + 1))) {
            buff.append(' ');
          }
          buff.append(part);
        }
      }

      return buff.toString();
    }

    @Override
    public @NotNull List<String> getFullGroupNamesWithSubstitutions() {
      final List<? extends RPsiElement> partsInReversedOrder = getPartsInReversedOrder();
      if (partsInReversedOrder.stream()
        .mapMulti(StreamUtil.select(RStringLiteral.class))
        .noneMatch(it -> it.hasExpressionSubstitutions())) {
        return Collections.emptyList();
      }

      List<String> groupNames = Collections.emptyList();

      for (int i = partsInReversedOrder.size() - 1; i >= 0; i--) {
        final RPsiElement part = partsInReversedOrder.get(i);

        final String argText = getArgText(part);
        final String partsSeparator;
        if (i == partsInReversedOrder.size() - 1 && argText != null && argText.startsWith("::") && part instanceof RTopConstReference) {
          groupNames = List.of(argText.substring(2));
          continue;
        }

        // The outermost part and a part with no text get no separator. A part with no text and no
        // variants leaves the accumulated names unchanged.
        if (i == partsInReversedOrder.size() - 1 || argText == null || isMethodDescriptionAfterModule(argText, partsInReversedOrder.get(i + 1))) {
          partsSeparator = "";
        }
        else {
          partsSeparator = " ";
        }

        groupNames = getGroupNamesWithSubstitutionsForPart(part, groupNames, partsSeparator);
      }

      return groupNames;
    }

    private static @NotNull List<String> getGroupNamesWithSubstitutionsForPart(
      @NotNull RPsiElement part, @NotNull List<String> groupNames, @NotNull String partsSeparator
    ) {
      // Variants come from interpolations when the part is a string literal, else from its plain
      // text. For example, prefixes ["Foo"] with variants ["a", "b"] and separator " " give ["Foo
      // a", "Foo b"]. With no prefixes yet, the variants themselves start the list.
      List<String> names = new ArrayList<>(
        part instanceof RStringLiteral
        ? BddTestsUtil.collectExampleNamesWithSubstitutions((RStringLiteral)part)
        : Collections.emptyList());
      if (names.isEmpty()) {
        ContainerUtil.addIfNotNull(names, getArgText(part));
      }
      if (names.isEmpty()) {
        return groupNames;
      }

      List<String> resultNames = groupNames.isEmpty()
                                 ? names
                                 : groupNames
                                   .stream()
                                   .flatMap(group -> names
                                     .stream()
                                     .map(sub -> group + partsSeparator + sub))
                                   .collect(Collectors.toList());
      return resultNames;
    }

    /**
     * Follows the first-child chain through nested colon references, e.g. `::A::B` leads down to
     * the `::A` top-level constant reference.
     */
    private static boolean elementContainsTopConstReference(@NotNull PsiElement psiElement) {
      PsiElement currentReference = psiElement;
      while (currentReference instanceof RColonReference) {
        currentReference = currentReference.getFirstChild();
      }
      return currentReference instanceof RTopConstReference;
    }
  }

  /**
   * Example-name builder for all example short names. It stores the filter flag so `its` names can
   * be built in filter form or display form.
   */
  private static final class RSpecExampleNameBuilder extends BddTestsUtil.ExampleNameBuilder {
    private static final String[] EXAMPLES = ArrayUtilRt.toStringArray(EXAMPLE_CALLS_SHORT_NAMES);

    private final boolean forExamplesFilter;

    private RSpecExampleNameBuilder(boolean forExamplesFilter) {
      super(EXAMPLES);
      this.forExamplesFilter = forExamplesFilter;
    }

    @Override
    public void register(@NotNull RubyPsiInterpreter interpreter) {
      super.register(interpreter);
      // Adds a handler for `its` calls after the base registrations. It sets the short name from
      // the wrapping block call via `determineItsExampleFullName`, or to an empty string when no
      // block call wraps the call.
      interpreter.registerCallable(
        new PsiCallable() {
          @Override
          public void processCall(RCallArguments arguments) {
            final PsiElement callElement = arguments.getRCallElement();
            final RBlockCall blockCall = callElement instanceof RPsiElement ? RBlockCallNavigator.getByCall((RPsiElement)callElement) : null;
            myExampleShortName = StringUtil.notNullize(blockCall != null
                                                       ? RSpecUtil.determineItsExampleFullName(blockCall, forExamplesFilter)
                                                       : null);
          }
        },
        ArrayUtilRt.toStringArray(RSpecUtil.CALL_ITS_SHORT_NAMES));
    }
  }
}

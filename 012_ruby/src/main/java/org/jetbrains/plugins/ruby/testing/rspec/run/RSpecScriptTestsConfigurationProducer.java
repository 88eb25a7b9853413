/*
 * Creates and recognises RSpec run configurations that run one spec script, starting from an
 * editor location or from a node picked in the test-runner tree. setupConfigurationFromContext
 * checks the location: it must be a Ruby spec file in a module, with RSpec enabled, not detected
 * as Minitest, and not inside a disabled call. It then takes an example filter from the selected
 * test-tree node, or from the RSpec scope around the caret if that gives nothing, and writes the
 * script path, module, working directory and filter into the configuration.
 * isConfigurationFromContext does the same file lookup and filter derivation, then compares the
 * result with an existing configuration's fields.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerTestTreeView;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworkDetector;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecFilter;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.determineCurrentExampleFilter;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.getCurrentExampleName;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.isFileWithRSpecTestFileName;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.isMethodDescriptionAfterModule;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.isProbablyInDisabledCallScope;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.isProbablyInExampleGroupScope;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.isProbablyInExampleScope;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.isProbablyInSharedExampleGroupScope;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.isRSpecSupportEnabled;
import static org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil.setCommonRunConfParams;
import static org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner.isRubyFile;

public final class RSpecScriptTestsConfigurationProducer extends LazyRunConfigurationProducer<RSpecRunConfiguration> {
  /**
   * Returns the first factory of the RSpec configuration type, so the type must register at least
   * one factory.
   */
  @NotNull
  @Override
  public ConfigurationFactory getConfigurationFactory() {
    //noinspection ConstantConditions
    return RSpecRunConfigurationType.getInstance().getConfigurationFactories()[0];
  }

  /**
   * An existing configuration matches only if it is a TEST_SCRIPT configuration for the same
   * script path, has the same example filter string and uses the same module as the location's PSI
   * element.
   */
  @Override
  public boolean isConfigurationFromContext(@NotNull final RSpecRunConfiguration configuration, @NotNull final ConfigurationContext context) {
    final Location location = context.getLocation();
    if (location == null || context.containsMultipleSelection()) return false;
    final PsiElement locationElement = location.getPsiElement();
    final VirtualFile file = getRSpecScriptFile(locationElement, location.getVirtualFile());
    if (file == null) return false;
    final String scriptPath = file.getPath();
    // Lazy so the PSI scope analysis runs only after the cheaper test-type and path checks pass; a
    // context with no determinable filter becomes an empty string.
    final NotNullLazyValue<String> exampleNameFilter = NotNullLazyValue.lazy(() -> StringUtil.notNullize(determineExampleFilterString(context)));
    if (configuration.getTestType() != AbstractRubyTestsRunConfigurationParams.TestType.TEST_SCRIPT) return false;
    if (!scriptPath.equals(configuration.getTestScriptPath())) return false;
    final String candidateElementNameFilter = configuration.getExampleNamesFilter();
    final String filter = exampleNameFilter.getValue();
    // A configuration with an empty filter therefore matches a caret position where no example or
    // group can be determined.
    if (!candidateElementNameFilter.equals(filter)) return false;
    final Module module = configuration.getModule();
    final Module locationModule = ModuleUtilCore.findModuleForPsiElement(locationElement);
    // Objects.equals also lets two null modules match.
    if (!Objects.equals(module, locationModule)) return false;
    return true;
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull final RSpecRunConfiguration configuration,
                                                  @NotNull final ConfigurationContext context,
                                                  @NotNull final Ref<PsiElement> sourceElement) {
    // Logger.debug takes the pieces as varargs and joins them only when debug logging is on.
    LOG.debug("Attempting to set up ocnfiguration from context: ",
                "configuration=", configuration, "; ",
                "context=", context, "; ",
                "sourceElement=", sourceElement);
    final Location location = context.getLocation();
    if (location == null || context.containsMultipleSelection()) {
      LOG.debug("Context is null or ambiguous: ",
                  "location=", location, "; ",
                  "multipleSelection=", context.containsMultipleSelection());
      return false;
    }
    final PsiElement locationElement = location.getPsiElement();
    final Project project = location.getProject();
    final VirtualFile file = getRSpecScriptFile(locationElement, location.getVirtualFile());
    // A null module here does not stop setup on its own; createRunRSpecScriptTestsConf looks the
    // module up again and returns false if it is still missing.
    final Module module = file != null ? ModuleUtilCore.findModuleForFile(file, project) : null;
    if (file == null || module != null && !isRSpecSupportEnabled(module)) {
      LOG.debug("File not found or rspec is not enabled: ",
                  "file=", file, "; ",
                  "module=", module);
      return false;
    }
    final RFile psiFile = ObjectUtils.tryCast(locationElement.getContainingFile(), RFile.class);
    // A file with an RSpec-style name is still rejected when its contents are detected as
    // Minitest.
    if (psiFile != null && RubyTestFrameworkDetector.detectFrameworkForFile(psiFile) == RubyTestFrameworkDetector.Result.MINITEST) {
      LOG.debug("Wrong test framework detected: ", RubyTestFrameworkDetector.detectFrameworkForFile(psiFile));
      return false;
    }
    if (isProbablyInDisabledCallScope(locationElement)) {
      LOG.debug("Disabled call scope");
      return false;
    }

    String exampleName = null;
    String exampleFilter = null;
    boolean containsRegex = false;

    // A selection in the SM test-runner tree takes priority: its path of names is used as both the
    // display name and the filter, and containsRegex stays false.
    final SMTRunnerTestTreeView testTree = context.getDataContext().getData(SMTRunnerTestTreeView.SM_TEST_RUNNER_VIEW);
    if (testTree != null) {
      exampleName = buildExampleFilterFromTestTree(testTree.getSelectedTest(), project);
      exampleFilter = exampleName;
    }
    // Falls back to the caret scope when there is no test tree, or when the tree path could not be
    // turned into a filter.
    if (exampleName == null) {
      exampleName = determineExampleName(context);
      RSpecFilter filter = determineExampleFilter(context);
      exampleFilter = ObjectUtils.doIfNotNull(filter, RSpecFilter::getFilter);
      containsRegex = filter != null && filter.containsRegex();
    }

    return createRunRSpecScriptTestsConf(project, file, location, configuration, exampleName, exampleFilter, containsRegex);
  }

  @Override
  public void onFirstRun(@NotNull ConfigurationFromContext configuration, @NotNull ConfigurationContext context, @NotNull Runnable startRunnable) {
    // The shared-group customizer gets the first chance; if it reports that it handled the run,
    // the default first-run behaviour is skipped.
    if (RSpecSharedGroupOnFirstRunCustomizer.customizeAndRun(configuration, context, startRunnable)) return;
    super.onFirstRun(configuration, context, startRunnable);
  }

  /**
   * Returns the file if it is a valid rspec test script file belonging to a module and the PSI
   * located at 'context' belongs to a Ruby file, null otherwise.
   */
  @Nullable
  private static VirtualFile getRSpecScriptFile(final PsiElement locationElement, final VirtualFile file) {
    // Both the Ruby PSI file and the virtual file must exist; the module is then required for the
    // PSI element, not for the file.
    final RFile containingFile = RubyPsiUtil.getRFile(locationElement);
    if (containingFile == null || file == null) return null;

    if (!isRubyFile(file)) return null;
    if (!isFileWithRSpecTestFileName(file)) return null;

    final Module module = ModuleUtilCore.findModuleForPsiElement(locationElement);
    if (module == null) return null;

    return file;
  }

  /**
   * Return example name from test element at the point given by context or null if example can't be determined.
   */
  @Nullable
  public static String determineExampleName(@NotNull final ConfigurationContext context) {
    final PsiElement locationElement = getTestLocationElement(context);
    if (locationElement == null) return null;

    return getCurrentExampleName(locationElement);
  }

  /**
   * Return example filter from test element at the point given by context or null if filter can't be determined.
   *
   */
  @Nullable
  public static String determineExampleFilterString(@NotNull final ConfigurationContext context) {
    return ObjectUtils.doIfNotNull(determineExampleFilter(context), RSpecFilter::getFilter);
  }

  /**
   * Return example filter from test element at the point given by context or null if filter can't be determined.
   *
   */
  @Nullable
  public static RSpecFilter determineExampleFilter(@NotNull final ConfigurationContext context) {
    final PsiElement locationElement = getTestLocationElement(context);
    if (locationElement == null) return null;

    return determineCurrentExampleFilter(locationElement);
  }

  /**
   * Resolve PsiElement under cursor.
   * Return this element if we're located inside 'it' block or inside 'describe' block,
   * or 'shared_examples/shared_context' block. And null otherwise.
   *
   */
  @Nullable
  private static PsiElement getTestLocationElement(@NotNull final ConfigurationContext context) {
    // Uses the context's PSI location, which for an editor is the element at the caret.
    final PsiElement locationElement = context.getPsiLocation();
    if (locationElement == null) return null;

    // Covers a caret inside an example ('it'), a group ('describe') or a shared group; anywhere
    // else no focused filter is produced.
    final boolean focusedTestIsAvailable = isProbablyInExampleScope(locationElement) ||
      isProbablyInExampleGroupScope(locationElement) ||
      isProbablyInSharedExampleGroupScope(locationElement);

    return focusedTestIsAvailable ? locationElement : null;
  }

  /**
   * Walks from the selected node up through its parents, then joins the names from the top down.
   * The synthetic "[root]" node is dropped, and so are leaves that are only named by file and
   * line. For User > #save > returns true the result is "User #save returns true", or "User#save
   * returns true" when isMethodDescriptionAfterModule accepts "#save" after User's group argument.
   * A null test gives an empty string.
   */
  @Nullable
  public static String buildExampleFilterFromTestTree(@Nullable AbstractTestProxy test, @Nullable Project project) {
    List<AbstractTestProxy> testToRoot = Stream.iterate(test, Objects::nonNull, AbstractTestProxy::getParent)
                                               .filter(it -> !isRootTestNode(it) && !isAnonymousTestLeaf(it))
                                               .toList();
    List<AbstractTestProxy> rootToTest = ContainerUtil.reverse(testToRoot);
    StringBuilder stringBuilder = new StringBuilder();
    // testToRoot and rootToTest have the same length; only the index order differs.
    for (int i = 0; i < testToRoot.size(); i++) {
      AbstractTestProxy current = rootToTest.get(i);
      String name = StringUtil.notNullize(current.getName());
      if (i == 0) {
        stringBuilder.append(name);
      } else {
        // A plain space separator is used for names without '#', when there is no project to
        // resolve locations, and always for the last element.
        if (!name.startsWith("#") || project == null || i == testToRoot.size() - 1) {
          stringBuilder.append(" ").append(name);
        } else {
          AbstractTestProxy previous = rootToTest.get(i - 1);
          // The parent node's source location gives the enclosing block call, which is the example
          // group whose described argument decides whether the '#name' is glued on.
          Location<?> location = previous.getLocation(project, GlobalSearchScope.projectScope(project));
          PsiElement element = location != null ? location.getPsiElement() : null;
          RBlockCall exampleGroup = PsiTreeUtil.getParentOfType(element, RBlockCall.class);
          if (exampleGroup != null) {
            RPsiElement describedElement = ContainerUtil.getOnlyItem(exampleGroup.getArguments());
            // ContainerUtil.getOnlyItem gives null unless the group call has exactly one argument;
            // the whole filter is then abandoned, so the caller falls back to the caret scope.
            if (describedElement == null) return null;
            if (isMethodDescriptionAfterModule(name, describedElement)) {
              stringBuilder.append(name);
            } else {
              stringBuilder.append(" ").append(name);
            }
          } else {
            stringBuilder.append(" ").append(name);
          }
        }
      }
    }
    return stringBuilder.toString();
  }

  private static boolean isRootTestNode(AbstractTestProxy it) {
    // Only the parentless node named exactly "[root]" counts as the tree root.
    return it.getParent() == null && "[root]".equals(it.getName());
  }

  private static boolean isAnonymousTestLeaf(AbstractTestProxy it) {
    // Only leaves are tested, so a group whose name fits the pattern is still kept in the path.
    return it.isLeaf() && EXAMPLE_LOCATION_MESSAGE_PATTERN.matcher(it.getName()).matches();
  }

  /**
   * Matches names ending in "example at <path>:<digits>", such as "example at
   * ./spec/user_spec.rb:12", which carry no description usable in a filter.
   */
  public static final Pattern EXAMPLE_LOCATION_MESSAGE_PATTERN = Pattern.compile(".*example at .+:\\d+");

  /**
   * Fills the configuration only when the file's module is found; returning false means no
   * configuration is offered for this context.
   */
  private static boolean createRunRSpecScriptTestsConf(@NotNull final Project project,
                                                    @NotNull final VirtualFile file,
                                                    @NotNull final Location location,
                                                    @NotNull final RSpecRunConfiguration configuration,
                                                    @Nullable final String exampleOrGroupPresentableName,
                                                    @Nullable final String exampleOrGroupNameFilter,
                                                    boolean containsRegex) {
    final Module module = ModuleUtilCore.findModuleForFile(file, project);
    if (module == null) {
      LOG.debug("Module not found for ", file, " in ", project);
      return false;
    }

    // The presentable name can be null when no example or group was found, so the generated name
    // falls back to the file name.
    configuration.setGeneratedName(createConfName(file, exampleOrGroupPresentableName));
    configuration.setModule(module);
    RunConfigurationUtil.setRspecWorkingDirectoryIfNecessary(configuration, file, project, module);
    configuration.setTestType(AbstractRubyTestsRunConfigurationParams.TestType.TEST_SCRIPT);
    configuration.setTestScriptPath(file.getPath());
    // The filter may be null, and containsRegex records whether it must be treated as a regular
    // expression rather than a literal name.
    setCommonRunConfParams(configuration, exampleOrGroupNameFilter, module, location, containsRegex);
    return true;
  }

  private static String createConfName(@NotNull final VirtualFile file,
                                      @Nullable final String exampleOrGroupPresentableName) {
    // Without an example or group name, user_spec.rb gives "user_spec".
    if (StringUtil.isNotEmpty(exampleOrGroupPresentableName)) return exampleOrGroupPresentableName;
    return file.getNameWithoutExtension();
  }

  /**
   * Used only for the debug traces that explain why setup was refused.
   */
  private static final Logger LOG = Logger.getInstance(RSpecScriptTestsConfigurationProducer.class);
}

/*
 * Builds a Test::Unit rerun action that narrows a run configuration down to the tests that failed.
 * Its run profile takes the configuration from getNewTestRunConfiguration and collects the failed
 * tests. Depending on the configuration's test type, it rewrites the configuration either as a
 * regex filter over method names or as a comma-separated list of file#test entries relative to the
 * tests folder. When no pattern results, the configuration keeps its original settings before it
 * produces the run state.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.execution.testframework.Filter;
import com.intellij.execution.testframework.TestFrameworkRunningModel;
import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction;
import com.intellij.openapi.ui.ComponentContainer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfigurationWithTestPath;
import org.jetbrains.plugins.ruby.testing.RubyRerunFailedTestsAction;

public class RTestUnitRerunFailedTestsAction extends RubyRerunFailedTestsAction {
  public RTestUnitRerunFailedTestsAction(@NotNull ComponentContainer componentContainer) {
    super(componentContainer);
  }

  @Nullable
  @Override
  protected AbstractRerunFailedTestsAction.MyRunProfile getRunProfile(@NotNull ExecutionEnvironment environment) {
    // Without a running model there are no results to rerun, so no profile is returned. The
    // model's configuration is cast to AbstractRubyRunConfiguration without a check.
    final TestFrameworkRunningModel model = getModel();
    return model == null
           ? null
           : new RTestUnitRerunTestProfile((AbstractRubyRunConfiguration)model.getProperties().getConfiguration());
  }

  @TestOnly
  public AbstractRerunFailedTestsAction.MyRunProfile getRunProfileForTest(@NotNull ExecutionEnvironment environment) {
    return getRunProfile(environment);
  }

  @Override
  protected Filter<?> getFailuresFilter() {
    // Adds a leaf check to the inherited failure criteria, so only individual tests count as
    // failures, not their enclosing suites or files.
    return super.getFailuresFilter().and(new Filter() {
      @Override
      public boolean shouldAccept(AbstractTestProxy test) {
        return test.isLeaf();
      }
    });
  }

  @NotNull
  @Override
  protected ConfigurationType getConfigurationType() {
    return TestUnitRunConfigurationType.getInstance();
  }

  private class RTestUnitRerunTestProfile extends RubyRunProfile {
    RTestUnitRerunTestProfile(@NotNull AbstractRubyRunConfiguration configuration) {
      super(configuration);
    }

    @Nullable
    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
      final AbstractTestRunConfigurationWithTestPath configuration = getNewTestRunConfiguration();
      // Other configuration kinds, and test types not listed in the switch, are left unchanged and
      // run as originally set up.
      if (configuration instanceof RTestUnitRunConfigurationParams) {
        final List<AbstractTestProxy> failedTests = getFailedTests(configuration.getProject());
        switch (configuration.getTestType()) {
          case ALL_IN_FOLDER:
            setupDirectoryFailedTests((RTestUnitRunConfigurationParams)configuration, failedTests);
            break;
          case TEST_SCRIPT:
          case TEST_METHOD:
          case CUSTOM_SET_OF_FILES:
            setupScriptFailedTests((RTestUnitRunConfigurationParams)configuration, failedTests);
            break;
        }
      }
      return configuration.getState(executor, env);
    }

    // Builds "Parent::Child#(test_N_)?name" from the test's ancestors, skipping the synthetic root node
    private static String buildFilterByTestProxy(@NotNull AbstractTestProxy test) {
      // Walks from the test up through its parents and drops a parentless node named "[root]".
      // Each name is regex-escaped. For example, test "foo" under "Inner" under "Outer" gives the
      // list [foo, Inner, Outer].
      final List<String> testToRoot = Stream.iterate(test, Objects::nonNull, AbstractTestProxy::getParent)
        .filter(it -> it.getParent() != null || !"[root]".equals(it.getName()))
        .map(AbstractTestProxy::getName)
        .map(StringUtil::notNullize)
        .map(x -> RubyTextUtil.escapeRegexSpecialCharacters(x))
        .toList();
      // Ancestors are joined from innermost outward, so the example gives "Inner::Outer". A test
      // with no kept ancestors gets an empty prefix, giving "#(test_\d+_)?foo".
      final String parentsFilter = testToRoot.size() > 1 ? String.join("::", testToRoot.subList(1, testToRoot.size())) : "";
      // The optional group also matches names that carry a test_<digits>_ prefix before the test
      // name.
      return parentsFilter + "#(test_\\d+_)?" + testToRoot.get(0);
    }

    private static void setupScriptFailedTests(@NotNull RTestUnitRunConfigurationParams configuration,
                                               @NotNull Collection<AbstractTestProxy> failedTests) {
      // Each failed test becomes one alternative of a single regex, for example
      // "A#(test_\d+_)?x|B#(test_\d+_)?y".
      final String pattern = failedTests.stream()
        .map(RTestUnitRerunTestProfile::buildFilterByTestProxy)
        .collect(Collectors.joining("|"));
      // No failed tests give an empty pattern, which leaves the type and filter untouched.
      // Otherwise the configuration is switched to TEST_METHOD, even if it was a script or a
      // custom file set.
      if (StringUtil.isNotEmpty(pattern)) {
        configuration.setTestType(AbstractRubyTestsRunConfigurationParams.TestType.TEST_METHOD);
        configuration.setTestMethodFilter(pattern);
      }
    }

    private void setupDirectoryFailedTests(@NotNull RTestUnitRunConfigurationParams configuration,
                                           @NotNull Collection<AbstractTestProxy> failedTests) {
      final StringBuilder failedTestsPattern = new StringBuilder();
      for (AbstractTestProxy test : failedTests) {
        // Tests whose location or file cannot be resolved in the project are skipped and add
        // nothing to the mask.
        final Location location = test.getLocation(getProject(), GlobalSearchScope.allScope(getProject()));
        if (location != null && location.getVirtualFile() != null) {
          if (!failedTestsPattern.isEmpty()) {
            failedTestsPattern.append(", ");
          }
          // Each entry is the file path relative to the tests folder with '/' separators, then '#'
          // and the test name, for example "unit/foo_test.rb#test_bar". Entries are separated by
          // ", ".
          failedTestsPattern.append(
            FileUtil.getRelativePath(configuration.getTestsFolderPath(), location.getVirtualFile().getPath(), '/'))
            .append("#")
            .append(test.getName());
        }
      }
      // The file mask is replaced only when at least one test was resolved to a file.
      if (!StringUtil.isEmpty(failedTestsPattern)) {
        configuration.setTestFileMask(failedTestsPattern.toString());
      }
    }
  }
}

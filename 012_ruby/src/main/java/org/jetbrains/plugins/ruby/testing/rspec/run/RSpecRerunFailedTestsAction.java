/*
 * Reruns only the failed examples of a finished RSpec run. The action takes the failed leaf tests
 * from the run's model. Its run profile then edits the RSpec configuration returned by
 * getNewTestRunConfiguration so that each spec file is passed with the example ids of its
 * failures. getRunProfile needs a model, because the profile takes its configuration from it.
 * getState groups the failed node ids by file before asking the edited configuration for its
 * state.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.execution.testframework.Filter;
import com.intellij.execution.testframework.TestFrameworkRunningModel;
import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.openapi.ui.ComponentContainer;
import com.intellij.util.containers.ContainerUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfigurationWithTestPath;
import org.jetbrains.plugins.ruby.testing.RubyRerunFailedTestsAction;
import org.jetbrains.plugins.ruby.testing.rspec.runConfigurations.RSpecRunConfigurationParams;

public class RSpecRerunFailedTestsAction extends RubyRerunFailedTestsAction {
  // Trailing example id of a test node, e.g. "spec/foo_spec.rb[1:2:3]"
  private static final Pattern EXAMPLE_ID_PATTERN = Pattern.compile("\\[(\\d+(?::\\d+)*)]$");

  public RSpecRerunFailedTestsAction(@NotNull ComponentContainer componentContainer) {
    super(componentContainer);
  }

  @Override
  public @Nullable AbstractRerunFailedTestsAction.MyRunProfile getRunProfile(@NotNull ExecutionEnvironment environment) {
    TestFrameworkRunningModel model = getModel();
    // With no model there is no configuration to read, so no rerun profile is offered.
    if (model == null) {
      return null;
    }
    return new RSpecRerunTestProfile((AbstractRubyRunConfiguration)model.getProperties().getConfiguration());
  }

  @Override
  protected Filter<?> getFailuresFilter() {
    // Only leaf nodes pass, so a failed example group never adds its own id next to the ids of its
    // failed examples.
    return super.getFailuresFilter().and(new Filter() {
      @Override
      public boolean shouldAccept(AbstractTestProxy test) {
        return test.isLeaf();
      }
    });
  }

  @Override
  protected @NotNull ConfigurationType getConfigurationType() {
    return RSpecRunConfigurationType.getInstance();
  }

  private class RSpecRerunTestProfile extends RubyRunProfile {
    RSpecRerunTestProfile(@NotNull AbstractRubyRunConfiguration configuration) {
      super(configuration);
    }

    @Override
    public @Nullable RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
      AbstractTestRunConfigurationWithTestPath<?> configuration = getNewTestRunConfiguration();

      // Configurations of any other kind run unchanged.
      if (configuration instanceof RSpecRunConfigurationParams rspecConfiguration) {
        List<AbstractTestProxy> testProxies = getFailedTests(configuration.getProject());
        Map<String, List<String>> pathToIds = collectExampleIdsForPaths(testProxies, configuration.getWorkingDirectory());
        // Example: the nodes "spec/a_spec.rb[1:2]" and "spec/a_spec.rb[1:3]" under working
        // directory "/proj" give "/proj/spec/a_spec.rb[1:2,1:3]".
        List<String> newScriptPaths = ContainerUtil.map(pathToIds.entrySet(), pathToIdsEntry ->
          pathToIdsEntry.getKey() + "[" + String.join(",", pathToIdsEntry.getValue()) + "]");

        if (rspecConfiguration.getTestType() == AbstractRubyTestsRunConfigurationParams.TestType.TEST_SCRIPT) {
          // A single-script run keeps only the first file's entry and drops failures in any other
          // file. getFirstItem gives null when no node id matched.
          rspecConfiguration.setTestScriptPath(ContainerUtil.getFirstItem(newScriptPaths));
        }
        else {
          rspecConfiguration.setTestScriptsPaths(newScriptPaths);
          if (rspecConfiguration.getTestType() == AbstractRubyTestsRunConfigurationParams.TestType.ALL_IN_FOLDER) {
            // The test type is changed so it agrees with the explicit script list just set.
            rspecConfiguration.setTestType(AbstractRubyTestsRunConfigurationParams.TestType.CUSTOM_SET_OF_FILES);
          }
        }

        // The example-name filter of the earlier run is cleared, so the ids inside the paths are
        // what select the examples.
        rspecConfiguration.setExampleNamesFilter("");
        return configuration.getState(executor, env);
      }

      return configuration.getState(executor, env);
    }

    /**
     * Throws NullPointerException if a proxy has no node id. Ids without a trailing index group
     * are skipped. The HashMap leaves the file order of the result unspecified.
     */
    private static @NotNull Map<String, List<String>> collectExampleIdsForPaths(@NotNull List<AbstractTestProxy> tests,
                                                                                @NotNull String workingDirectory) {
      Map<String, List<String>> pathToIds = new HashMap<>();

      for (AbstractTestProxy proxy : tests) {
        String testId = Objects.requireNonNull(proxy.getUserData(SMTestProxy.NODE_ID));
        Matcher matcher = EXAMPLE_ID_PATTERN.matcher(testId);
        if (!matcher.find()) {
          continue;
        }

        String pathPart = testId.substring(0, matcher.start());
        // Normalizing merges spellings of the same file: "./spec/a_spec.rb" and "spec/a_spec.rb"
        // under "/proj" both become "/proj/spec/a_spec.rb".
        String normalized = Path.of(workingDirectory, pathPart).normalize().toString();
        pathToIds.computeIfAbsent(normalized, (__) -> new ArrayList<>()).add(matcher.group(1));
      }

      return pathToIds;
    }
  }
}

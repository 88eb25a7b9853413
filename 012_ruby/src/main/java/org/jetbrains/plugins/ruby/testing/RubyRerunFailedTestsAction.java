/*
 * Rerun-failed-tests action for Ruby test runs: it decides which failed tests can be rerun and
 * builds the run configuration for the rerun. getFailuresFilter accepts nothing unless the
 * finished run used a Ruby configuration that either is a test configuration or can be replaced by
 * a default one derived from the project base directory. Otherwise it narrows the inherited
 * failure filter to tests whose location resolves in project scope. Subclasses supply the
 * configuration type that createDefaultTestRunConfiguration looks for, and
 * getNewTestRunConfiguration clones the current configuration or falls back to that default.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.execution.testframework.Filter;
import com.intellij.execution.testframework.TestFrameworkRunningModel;
import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentContainer;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfigurationParams;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfigurationWithTestPath;

public abstract class RubyRerunFailedTestsAction extends AbstractRerunFailedTestsAction {
  protected RubyRerunFailedTestsAction(@NotNull ComponentContainer componentContainer) {
    super(componentContainer);
  }

  @Override
  protected Filter<?> getFailuresFilter() {
    TestFrameworkRunningModel model = getModel();
    // Filter.NO_FILTER.not() accepts no test, so with no model nothing is offered for rerun.
    if (model == null) return Filter.NO_FILTER.not();
    if (!(model.getProperties().getConfiguration() instanceof AbstractRubyRunConfigurationParams)) {
      return Filter.NO_FILTER.not();
    }
    // A Ruby configuration that is not a test configuration stays rerunnable only if a default
    // test configuration of this action's type can be produced; the produced configuration is
    // discarded here.
    if (!(model.getProperties().getConfiguration() instanceof AbstractTestRunConfiguration)
            && createDefaultTestRunConfiguration() == null) {
      return Filter.NO_FILTER.not();
    }
    Project project = myConsoleProperties.getProject();
    // A failed test is kept only if it passes the inherited failure filter and its location
    // resolves within project scope.
    return super.getFailuresFilter().and(new Filter<AbstractTestProxy>() {
      @Override
      public boolean shouldAccept(AbstractTestProxy test) {
        return test.getLocation(project, GlobalSearchScope.projectScope(project)) != null;
      }
    });
  }

  @NotNull
  private DataContext createDataContext(@NotNull Project project) {
    // The context points at the project base directory, so producers see the whole project as the
    // location; if PSI has no such directory, only the project is supplied.
    final PsiDirectory directory = PsiManager.getInstance(project).findDirectory(project.getBaseDir());
    if (directory == null) {
      return SimpleDataContext.getProjectContext(project);
    } else {
      return SimpleDataContext.builder()
          .add(CommonDataKeys.PROJECT, project)
          .add(Location.DATA_KEY, PsiLocation.fromPsiElement(directory))
          .add(RunConfiguration.DATA_KEY, (RunConfiguration)Objects.requireNonNull(getModel()).getProperties().getConfiguration())
          .add(PlatformCoreDataKeys.MODULE, ModuleUtilCore.findModuleForPsiElement(directory))
          .build();
    }
  }

  @Nullable
  private AbstractTestRunConfigurationWithTestPath createDefaultTestRunConfiguration() {
    final ConfigurationContext context = ConfigurationContext.getFromContext(createDataContext(myConsoleProperties.getProject()), "unknown");
    List<ConfigurationFromContext> contexts = context.getConfigurationsFromContext();
    if (contexts == null) return null;
    for (ConfigurationFromContext configurationFromContext : contexts) {
      ConfigurationType type = configurationFromContext.getConfigurationType();
      // The match is by identity with the subclass's type instance, and the first matching
      // configuration wins.
      if (type == getConfigurationType()) {
        return (AbstractTestRunConfigurationWithTestPath)configurationFromContext.getConfiguration();
      }
    }
    return null;
  }

  @NotNull
  protected abstract ConfigurationType getConfigurationType();

  @NotNull
  protected AbstractTestRunConfigurationWithTestPath getNewTestRunConfiguration() {
    final RunProfile configuration = Objects.requireNonNull(getModel()).getProperties().getConfiguration();
    // A configuration that already carries a test path is cloned; any other, such as a plain Ruby
    // run, is replaced by the default found through the project-directory context.
    final AbstractTestRunConfigurationWithTestPath newConfiguration =
        configuration instanceof AbstractTestRunConfigurationWithTestPath
        ? (AbstractTestRunConfigurationWithTestPath)((AbstractTestRunConfiguration)configuration).clone()
        : createDefaultTestRunConfiguration();
    return newConfiguration;
  }

  /**
   * Run profile for the rerun that wraps a Ruby configuration and reports that configuration's
   * modules.
   */
  public static abstract class RubyRunProfile extends AbstractRerunFailedTestsAction.MyRunProfile {
    public RubyRunProfile(@NotNull AbstractRubyRunConfiguration configuration) {
      super(configuration);
    }

    @Override
    public Module @NotNull [] getModules() {
      return ((AbstractRubyRunConfiguration) getPeer()).getModules();
    }
  }
}
